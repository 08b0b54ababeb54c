/*
 * Holds an error reply's two optional text fields, read from "msg" and "error_msg".
 */
package fish.schedule.todo.reminder.core.networking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserError(
    @Json(name = "msg") val msg: String?,
    @Json(name = "error_msg") val error: String?
)
