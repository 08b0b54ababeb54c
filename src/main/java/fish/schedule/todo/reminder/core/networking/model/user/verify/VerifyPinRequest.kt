/*
 * Request body that pairs a token with a pin, both required non-null strings.
 */
package fish.schedule.todo.reminder.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyPinRequest(
    @Json(name = "token") val token: String,
    @Json(name = "pin") val pin: String,
)
