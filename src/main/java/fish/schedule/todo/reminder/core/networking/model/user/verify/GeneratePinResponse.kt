/*
 * Carries the token and message of a pin-generation reply, both required non-null strings.
 */
package fish.schedule.todo.reminder.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeneratePinResponse(
    @Json(name = "token") val token: String,
    @Json(name = "message") val message: String
)
