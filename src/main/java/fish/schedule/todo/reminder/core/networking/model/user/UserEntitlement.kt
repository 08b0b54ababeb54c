/*
 * Holds a user's required premium value and an optional list of sku strings from the "skus" key.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserEntitlement(
  @Json(name = "premium") val premium: Int,
  @Json(name = "skus") val skus: List<String>?
)
