/*
 * One purchase entry in AssignedOrderResponse, holding a required token, sku and two integer codes
 * plus an optional order id.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignedPurchase(
    @Json(name = "token")
    val token: String,
    @Json(name = "sku")
    val sku: String,
    @Json(name = "order_id")
    val orderId: String?,
    @Json(name = "purchase_state")
    val purchaseState: Int,
    @Json(name = "entitled")
    val entitled: Int,
) {
    /**
     * True only when purchaseState is exactly 0; any other code gives false.
     */
    val isPurchased: Boolean
        get() = purchaseState == 0
}
