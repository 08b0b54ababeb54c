/*
 * Request body that carries only an email address, as a required non-null string.
 */
package fish.schedule.todo.reminder.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordRequest(
    @Json(name = "email") val email: String
)
