/*
 * Holds one note record as JSON fields: its id, server id, update time, sync time and an integer
 * deleted flag.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedNote(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int,
    @Json(name = "updated_at") val updatedAt: Long,
    @Json(name = "synced_at") val syncedAt: Double,
    @Json(name = "is_deleted") val deleted: Int,
)
