/*
 * Holds one reminder record as JSON fields: its id, server id, update time and sync time.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedReminder(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int,
    @Json(name = "updated_at") val updatedAt: Long,
    @Json(name = "synced_at") val syncedAt: Double,
)
