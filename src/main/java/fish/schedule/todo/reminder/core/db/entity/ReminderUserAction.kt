package fish.schedule.todo.reminder.core.db.entity

/**
 * reminderId is a String, the same type ReminderJsonAdapter reads for Reminder ids.
 */
data class ReminderUserAction(
    val id: Int,
    val reminderId: String,
    val type: Int,
    val createdAt: Long,
)
