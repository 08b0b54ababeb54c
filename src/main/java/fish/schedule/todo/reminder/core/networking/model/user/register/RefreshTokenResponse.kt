/*
 * Response body holding the required, non-null access token read from the access_token key.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshTokenResponse(
    @Json(name = "access_token") val accessToken: String,
)
