/*
 * Pairs a list id with a float order, mapped to the JSON keys list_id and list_order.
 */
package fish.schedule.todo.reminder.features.note

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteBoardList(
        @Json(name = "list_id")
        val listId: String,
        @Json(name = "list_order")
        val order: Float
)
