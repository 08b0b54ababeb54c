/*
 * Holds a verify-access-code reply with an optional success number and an optional message, both
 * nullable.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyAccessCodeResponse(
    @Json(name = "success") val success: Int?,
    @Json(name = "message") val message: String?,
)
