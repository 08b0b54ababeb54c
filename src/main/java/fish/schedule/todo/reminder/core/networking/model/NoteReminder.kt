/*
 * Holds one reminder as sent over the network; timestamp maps to startTime and rel_time to
 * pattern, and both id and timestamp are required.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteReminder(
        @Json(name = "id") val id: Int,
        @Json(name = "local_id") val localId: String?,
        @Json(name = "timestamp") val startTime: Long,
        @Json(name = "rel_time") val pattern: String?
)
