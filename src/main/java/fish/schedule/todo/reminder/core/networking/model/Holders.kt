package fish.schedule.todo.reminder.core.networking.model

import fish.schedule.todo.reminder.core.db.entity.Tag

/** A response that brings the tags its rows name (stored before the rows). */
interface BoardListHolder {
    val tags: List<Tag>?
}

/** A response that brings the board lists its rows name (stored before the rows). */
interface BoardListsHolder {
    val lists: List<NBoardList>?
}

/** BoardListsHolder under the name GetRepeatingTaskResponse gives it. */
typealias TagHolder = BoardListsHolder

/** A fetched row with the reminders set on it. */
interface ReminderHolder {
    val reminders: List<NoteReminder>?
}
