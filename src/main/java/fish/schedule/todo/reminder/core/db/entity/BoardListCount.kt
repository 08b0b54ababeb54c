/*
 * Pairs a string id with an Int count; it has no Room annotations.
 */
package fish.schedule.todo.reminder.core.db.entity

data class BoardListCount(
    val id: String,
    val count: Int
)
