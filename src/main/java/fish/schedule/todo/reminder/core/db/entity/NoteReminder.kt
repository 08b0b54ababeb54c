package fish.schedule.todo.reminder.core.db.entity

/**
 * Links one reminder id to one note id.
 */
public data class NoteReminder(
    val reminderId: String,
    val noteId: String,
)
