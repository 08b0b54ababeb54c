package fish.schedule.todo.reminder.widgets.toolbar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A toolbar action: the id its screen is told on a tap, its icon and its title. */
data class ToolbarOption(val id: String, @DrawableRes val icon: Int, @StringRes val title: Int)
