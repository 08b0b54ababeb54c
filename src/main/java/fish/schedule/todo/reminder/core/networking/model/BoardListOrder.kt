/*
 * Pairs a list id with a Double order value; both JSON keys, "list_id" and "list_order", are
 * required.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListOrder(
    @Json(name = "list_id") val listId: Int,
    @Json(name = "list_order") val order: Double
)
