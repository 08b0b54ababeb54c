/*
 * Response listing assigned subscriptions and purchases, both required non-null lists, plus an
 * optional UserEntitlement that may be absent or null.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import fish.schedule.todo.reminder.core.networking.model.user.UserEntitlement

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignedOrderResponse(
    @Json(name = "subs")
    val subs: List<AssignedSubscription>,
    @Json(name = "purchases")
    val purchases: List<AssignedPurchase>,
    @Json(name = "entitlement")
    val entitlement: UserEntitlement?,
)
