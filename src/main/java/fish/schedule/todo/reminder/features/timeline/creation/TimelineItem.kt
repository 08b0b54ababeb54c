/*
 * Defines the five FabAction entries the add menus offer, each with an id, an icon and a label,
 * and a lookup from an action id back to its entry.
 */
package fish.schedule.todo.reminder.features.timeline.creation

import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.widgets.FabAction

/** What the add menus of the timeline and the board create. */
object TimelineItem {
    val TASK = FabAction("task", R.drawable.ic_menu_calendar_check_theme_24dp, R.string.fab_create_task)
    val NOTE = FabAction("note", R.drawable.ic_menu_note_outline_theme_24dp, R.string.fab_create_note)
    val BOOKMARK = FabAction("bookmark", R.drawable.ic_menu_bookmark_theme_24dp, R.string.fab_create_bookmark)
    val BOARD_LIST = FabAction("board_list", R.drawable.ic_organizer_board_outline_black_24dp, R.string.fab_create_board_list)
    val REMINDER = FabAction("reminder", R.drawable.ic_menu_reminder_theme_24dp, R.string.fab_create_reminder)

    /**
     * This is a getter, so each read builds a new list, always holding the same five actions in
     * this order.
     */
    val all: List<FabAction> get() = listOf(TASK, NOTE, BOOKMARK, BOARD_LIST, REMINDER)
}

object TimelineItemMapper {
    /**
     * Returns null for an id that none of the five actions carries.
     */
    fun fromActionId(id: String): FabAction? = TimelineItem.all.firstOrNull { it.id == id }
}
