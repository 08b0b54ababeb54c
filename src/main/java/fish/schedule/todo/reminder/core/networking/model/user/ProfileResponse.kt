/*
 * Holds a user profile reply in which email is required, while the referral code, verification
 * method and entitlement may each be null or absent; the referral property reads the
 * "referral_code" key.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileResponse(
  @Json(name = "referral_code") val referral: ReferralCode?,
  @Json(name = "email") val email: String,
  @Json(name = "verification_method") val verificationMethod: Int?,
  @Json(name = "entitlement") val entitlement: UserEntitlement?
)
