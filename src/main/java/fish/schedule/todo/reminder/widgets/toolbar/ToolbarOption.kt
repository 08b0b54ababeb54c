package fish.schedule.todo.reminder.widgets.toolbar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R

/** A toolbar action: the id its screen is told on a tap, its icon and its title. */
data class ToolbarOption(val id: String, @DrawableRes val icon: Int, @StringRes val title: Int) {
    companion object {
        fun delete(): ToolbarOption = ToolbarOption("delete", R.drawable.ic_menu_delete_theme_24dp, R.string.dialog_delete)
    }
}
