package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RepeatingTask(
    @Json(name = "id")
    val id: String,
    @Json(name = "server_id")
    val serverId: Int?,
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "repeat_mode")
    val mode: String,
    @Json(name = "start_timestamp")
    val startTimestamp: Long,
    @Json(name = "end_timestamp")
    val endTimestamp: Long?,
    @Json(name = "time")
    val secondsOfDay: Int,
    @Json(name = "metadata")
    val metadata: String,
    @Json(name = "priority")
    val priority: Int,
    @Json(name = "enabled")
    val enabled: Int,
    @Json(name = "last_created")
    val lastCreated: Long?,
    @Json(name = "created_at")
    val createdAt: Long,
    @Json(name = "updated_at")
    val updatedAt: Long,
    @Json(name = "synced_at")
    val syncedAt: Double?,
    @Json(name = "is_deleted")
    val isDeleted: Int,
)
