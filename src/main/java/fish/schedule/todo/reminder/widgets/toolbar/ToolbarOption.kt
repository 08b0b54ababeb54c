package fish.schedule.todo.reminder.widgets.toolbar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R

/** A toolbar action: the id its screen is told on a tap, its icon and its title. */
data class ToolbarOption(val id: String, @DrawableRes val icon: Int, @StringRes val title: Int) {
    companion object {
        fun delete(): ToolbarOption = ToolbarOption("delete", R.drawable.ic_menu_delete_theme_24dp, R.string.dialog_delete)

        /** A tab root's search. */
        fun defaultOption(): ToolbarOption = ToolbarOption("search", R.drawable.ic_menu_search_theme_24dp, R.string.search_notes_screen_title)

        /** The board's settings, shown over all its lists. */
        fun allListsOption(): ToolbarOption = ToolbarOption("settings", R.drawable.ic_menu_settings_theme_24dp, R.string.board_settings_title)

        fun info(): ToolbarOption = ToolbarOption("info", R.drawable.ic_menu_info_outline_theme_24dp, R.string.generic_more_info)

        /** A new item's editor offers its info; an existing one's, its deletion. */
        fun forNewItem(): ToolbarOption = info()

        fun forExistingItem(): ToolbarOption = delete()
    }
}
