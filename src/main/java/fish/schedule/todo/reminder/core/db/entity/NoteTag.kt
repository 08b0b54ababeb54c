package fish.schedule.todo.reminder.core.db.entity

/**
 * Links one tag id to one note id.
 */
public data class NoteTag(
    val tagId: String,
    val noteId: String,
)
