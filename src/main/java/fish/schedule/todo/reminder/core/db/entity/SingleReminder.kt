package fish.schedule.todo.reminder.core.db.entity

import g.f.a.Json
import g.f.a.JsonClass

@JsonClass(generateAdapter = true)
data class SingleReminder(
    @Json(name = "id") val id: String,
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "type") val type: Int,
    @Json(name = "relative_time") val relativeTime: String?,
    @Json(name = "created_at") val createdAt: Long
)
