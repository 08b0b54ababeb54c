/*
 * Maps serverId to syncedAt per item; duplicate keys keep the last.
 */
package fish.schedule.todo.reminder.core.db.entity

fun List<SyncedItem>.toMap() = map { it.serverId to it.syncedAt }.toMap()
