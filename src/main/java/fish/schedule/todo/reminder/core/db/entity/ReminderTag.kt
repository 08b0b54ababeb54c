package fish.schedule.todo.reminder.core.db.entity

/**
 * Equality covers both ids, so duplicate tag and reminder pairs compare equal.
 */
data class ReminderTag(
    val tagId: String,
    val reminderId: String,
)
