/*
 * Describes a referral code: its text, an optional blocked value, a use count read from
 * "used_count" into invited, and a limit.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferralCode(
  @Json(name = "code") val code: String,
  @Json(name = "blocked") val blocked: Int?,
  @Json(name = "used_count") val invited: Int,
  @Json(name = "limit") val limit: Int
)
