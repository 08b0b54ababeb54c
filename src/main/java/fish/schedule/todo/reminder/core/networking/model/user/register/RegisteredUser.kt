/*
 * Identifies a registered user by two required string fields, id and email, read from JSON.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisteredUser(
    @Json(name = "id") val id: String,
    @Json(name = "email") val email: String,
)
