/*
 * Response body whose success integer may be null or absent in the JSON.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogoutResponse(
    @Json(name = "success") val success: Int?,
)
