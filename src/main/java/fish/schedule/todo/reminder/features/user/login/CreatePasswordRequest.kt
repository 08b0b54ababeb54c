/*
 * Request body for setting a new password: token and current_password may be null, while password,
 * device_id and the integer logout_devices must be present; each property maps to the JSON key in
 * its @Json annotation.
 */
package fish.schedule.todo.reminder.features.user.login

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePasswordRequest(
        @Json(name = "token")
        val token: String?,
        /**
         * The current password.
         */
        @Json(name = "current_password")
        val currentPassword: String?,
        /**
         * The new password.
         */
        @Json(name = "password")
        val password: String,
        /**
         * The device id.
         */
        @Json(name = "device_id")
        val deviceId: String,

        @Json(name = "logout_devices")
        val logoutDevices: Int
)
