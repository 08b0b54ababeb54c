/*
 * Holds the optional success number of a device update reply, which is null when absent.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceResponse(
    @Json(name = "success") val success: Int?,
)
