/*
 * Holds an item id with one tag's id, title, color and server id.
 */
package fish.schedule.todo.reminder.core.db.entity

data class TagEntry(
    val itemId: String,
    val serverId: Int?,
    val tagId: String,
    val title: String,
    val color: String?
)
