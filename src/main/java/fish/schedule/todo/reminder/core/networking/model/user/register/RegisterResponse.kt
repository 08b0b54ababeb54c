/*
 * Holds the reply to a registration call as Moshi reads it: the user, a message, both tokens and
 * the new-user number are required, while the token expiry and the entitlement may be absent or
 * null.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.networking.model.user.UserEntitlement

@JsonClass(generateAdapter = true)
data class RegisterResponse(
    @Json(name = "user") val user: RegisteredUser,
    @Json(name = "message") val message: String,
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "access_token_expiry") val accessTokenExpiry: String?,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "new_user") val newUser: Int,
    @Json(name = "entitlement") val entitlement: UserEntitlement?,
)
