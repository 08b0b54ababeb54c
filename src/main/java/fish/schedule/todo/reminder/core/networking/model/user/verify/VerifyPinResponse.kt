/*
 * Carries the token and message returned after a pin check, both required non-null strings.
 */
package fish.schedule.todo.reminder.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyPinResponse(
    @Json(name = "token") val token: String,
    @Json(name = "message") val message: String,
)
