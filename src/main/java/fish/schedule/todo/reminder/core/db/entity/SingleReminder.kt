package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleReminder(
    @Json(name = "id") val id: String,
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "type") val type: Int,
    @Json(name = "relative_time") val relativeTime: String?,
    @Json(name = "created_at") val createdAt: Long
)
