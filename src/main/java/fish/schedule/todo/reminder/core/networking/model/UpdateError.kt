/*
 * Describes one failed item in an update reply: an error text that is required, plus an optional
 * id and type.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class UpdateError(
    @Json(name = "id")
    val id: String?,
    @Json(name = "error")
    val error: String,
    @Json(name = "type")
    val type: String?
)
