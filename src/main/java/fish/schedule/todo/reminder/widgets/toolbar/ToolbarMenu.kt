/*
 * Gives the editors' toolbar a single action, whose tap reaches the screen with the id "more".
 */
package fish.schedule.todo.reminder.widgets.toolbar

import fish.schedule.todo.reminder.R

/** Toolbar menus of the editors. */
object ToolbarMenu {
    fun more(): List<ToolbarOption> = listOf(ToolbarOption("more", R.drawable.ic_more_theme_24dp, R.string.toolbar_more_options))
}
