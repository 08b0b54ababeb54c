package fish.schedule.todo.reminder.core.db.entity

/**
 * timestamp is a Long, like the created_at times in the JSON entities.
 */
data class TagTimestamp(
    val id: Int,
    val tagId: String,
    val timestamp: Long
)
