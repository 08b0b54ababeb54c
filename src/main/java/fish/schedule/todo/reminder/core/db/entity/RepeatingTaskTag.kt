package fish.schedule.todo.reminder.core.db.entity

/**
 * Links one tag to one task by id and carries no other data.
 */
data class RepeatingTaskTag(
        val tagId: String,
        val taskId: String,
)
