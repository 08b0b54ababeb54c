/*
 * Holds an id, a nullable server id and an Int deletion flag; it has no annotations.
 */
package fish.schedule.todo.reminder.core.db.entity

data class BoardListId(
    val id: String,
    val serverId: Int?,
    val isDeleted: Int
)
