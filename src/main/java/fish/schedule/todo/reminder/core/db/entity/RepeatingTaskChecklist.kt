package fish.schedule.todo.reminder.core.db.entity

/**
 * Links one checklist to one task by id and carries no other data.
 */
data class RepeatingTaskChecklist(
        val checklistId: String,
        val taskId: String,
)
