package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * server_id, priority and synced_at have defaults, so they may be absent. All other keys are
 * required.
 */
@JsonClass(generateAdapter = true)
data class Bookmark(
	@Json(name = "id")
	val id: String,
	@Json(name = "server_id")
	val serverId: Int? = null,
	@Json(name = "title")
	val title: String,
	@Json(name = "description")
	val description: String,
	@Json(name = "priority")
	val priority: Int = 0,
	@Json(name = "created_at")
	val createdAt: Long,
	@Json(name = "updated_at")
	val updatedAt: Long,
	@Json(name = "synced_at")
	val syncedAt: Double? = null,
	@Json(name = "is_deleted")
	val isDeleted: Int,
)
