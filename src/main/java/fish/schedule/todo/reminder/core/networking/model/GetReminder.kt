package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Reminder

/**
 * reminder is required; tag_ids may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class GetReminder(
    @Json(name = "reminder") val reminder: Reminder,
    @Json(name = "tag_ids") val tags: List<Int>?
)
