/*
 * Response body whose required success field is an integer read from the success key.
 */
package fish.schedule.todo.reminder.core.networking.model.user.account

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAccountResponse(
    @Json(name = "success") val success: Int,
)
