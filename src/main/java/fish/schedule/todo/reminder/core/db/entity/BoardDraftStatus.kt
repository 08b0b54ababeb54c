/*
 * Holds an id, list id, type, status and nullable due date; it has no Room annotations.
 */
package fish.schedule.todo.reminder.core.db.entity

data class BoardDraftStatus(
        val id: String,
        val listId: String,
        val type: Int,
        val status: Int,
        val dueDate: Int?
)
