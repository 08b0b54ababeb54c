/*
 * Pairs one sku with its token; Moshi reads and writes both as required strings.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignOrder(
    @Json(name = "sku")
    val sku: String,
    @Json(name = "token")
    val token: String,
)
