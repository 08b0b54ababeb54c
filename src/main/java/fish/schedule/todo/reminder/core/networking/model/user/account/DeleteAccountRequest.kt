/*
 * Request body with a nullable token and a nullable password, serialized by Moshi under the keys
 * token and password.
 */
package fish.schedule.todo.reminder.core.networking.model.user.account

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAccountRequest(
    @Json(name = "token") val token: String?,
    @Json(name = "password") val password: String?,
)
