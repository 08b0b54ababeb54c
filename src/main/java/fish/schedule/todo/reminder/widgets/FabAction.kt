package fish.schedule.todo.reminder.widgets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An item of a FabMenu: the id reported on a tap, its icon and its label. */
data class FabAction(val id: String, @DrawableRes val icon: Int, @StringRes val title: Int)
