/*
 * Request body carrying two optional lists of AssignOrder; only subs has a default, which is null.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignOrderRequest(
    @Json(name = "subs")
    val subs: List<AssignOrder>? = null,
    @Json(name = "purchases")
    val purchases: List<AssignOrder>?,
)
