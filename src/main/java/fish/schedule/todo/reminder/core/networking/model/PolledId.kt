/*
 * Holds one polled server id with its sync time and an integer is_deleted value.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PolledId (
    @Json(name = "server_id") val serverId: Int,
    @Json(name = "synced_at") val syncedAt: Double,
    @Json(name = "is_deleted") val deleted: Int,
)
