/*
 * Response body holding a required message string read from the JSON key message.
 */
package fish.schedule.todo.reminder.features.user.login

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePasswordResponse(
        @Json(name = "message")
        val message: String
)
