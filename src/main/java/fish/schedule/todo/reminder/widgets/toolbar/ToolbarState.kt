package fish.schedule.todo.reminder.widgets.toolbar

import fish.schedule.todo.reminder.R
import toolkit.android.ui.TextSource

/** What a toolbar shows: its title and actions. */
data class ToolbarState(val title: TextSource, val actions: List<ToolbarOption>?)

/** The actions of the calendar import screen: what it is, and a reload once calendars are imported. */
object MenuItems {
    private fun info() = ToolbarOption("info", R.drawable.ic_info_theme_24dp, R.string.calendar_sync_info)

    fun defaultItems(): List<ToolbarOption> = listOf(info())

    fun syncedItems(): List<ToolbarOption> = listOf(ToolbarItems.reload(), info())
}
