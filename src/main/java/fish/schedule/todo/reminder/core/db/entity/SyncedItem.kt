/*
 * Pairs an integer server id with an optional Double sync time.
 */
package fish.schedule.todo.reminder.core.db.entity

data class SyncedItem(
    val serverId: Int,
    val syncedAt: Double?
)
