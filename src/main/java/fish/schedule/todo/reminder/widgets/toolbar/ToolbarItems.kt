package fish.schedule.todo.reminder.widgets.toolbar

import fish.schedule.todo.reminder.R

/** The actions of a tab root's toolbar. */
object ToolbarItems {
    fun defaultMenu(): List<ToolbarOption> = listOf(
        ToolbarOption("search", R.drawable.ic_menu_search_theme_24dp, R.string.search_notes_screen_title),
        ToolbarOption("more", R.drawable.ic_more_theme_24dp, R.string.toolbar_more_options),
    )

    /** A root has no navigation button. */
    fun defaultNavigation(): ToolbarOption? = null

    /** Asks the screen's source again. */
    fun reload(): ToolbarOption = ToolbarOption("reload", R.drawable.ic_refresh_theme_24dp, R.string.toolbar_reload)
}
