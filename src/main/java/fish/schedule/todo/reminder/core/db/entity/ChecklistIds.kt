/*
 * Groups an entityId with a string id and a nullable server id.
 */
package fish.schedule.todo.reminder.core.db.entity

data class ChecklistIds(val entityId: String, val id: String, val serverId: Int?)
