/*
 * Holds the config reply's optional entitlement, read from the "entitlement" JSON key.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigResponse(
  @Json(name = "entitlement") val entitlement: UserEntitlement?
)
