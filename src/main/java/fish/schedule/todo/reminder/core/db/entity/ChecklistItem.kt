package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * JSON keys checklist_id and list_order map to listId and order. serverId and syncedAt default to
 * null when absent.
 */
@JsonClass(generateAdapter = true)
data class ChecklistItem(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int? = null,
    @Json(name = "checklist_id") val listId: String,
    @Json(name = "title") val title: String,
    @Json(name = "status") val status: Int,
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") val updatedAt: Long,
    @Json(name = "completed_at") val completedAt: Long?,
    @Json(name = "list_order") val order: Int,
    @Json(name = "deleted") val deleted: Int,
    @Json(name = "synced_at") val syncedAt: Double? = null
)
