/*
 * Assigned subscription entry with a required token, sku and integer entitled code, plus original
 * and current order ids that may be null.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignedSubscription(
    @Json(name = "token")
    val token: String,
    @Json(name = "sku")
    val sku: String,
    @Json(name = "original_order_id")
    val originalOrderId: String?,
    @Json(name = "current_order_id")
    val currentOrderId: String?,
    @Json(name = "entitled")
    val entitled: Int,
)
