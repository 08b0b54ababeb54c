package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter. serverId and syncedAt default to null, so JSON may leave them out.
 */
@JsonClass(generateAdapter = true)
data class Checklist(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int? = null,
    @Json(name = "title") val title: String,
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") val updatedAt: Long,
    @Json(name = "synced_at") val syncedAt: Double? = null,
    @Json(name = "deleted") val deleted: Int
)
