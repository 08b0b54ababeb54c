/*
 * Carries two optional strings, fcm_id and lang_code, either of which may be null or absent in
 * JSON.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceRequest(
    @Json(name = "fcm_id") val fcmId: String?,
    @Json(name = "lang_code") val langCode: String?,
)
