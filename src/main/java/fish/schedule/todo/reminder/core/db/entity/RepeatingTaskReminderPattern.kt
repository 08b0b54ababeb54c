package fish.schedule.todo.reminder.core.db.entity

/**
 * Holds one pattern string for the task with the given taskId, keyed by an Int id.
 */
data class RepeatingTaskReminderPattern(
        val id: Int,
        val taskId: String,
        val pattern: String,
)
