package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Keys are snake_case in JSON; the property order is stored under list_order.
 */
@JsonClass(generateAdapter = true)
data class BoardListNote(
    @Json(name = "note_id")
    val noteId: String,
    @Json(name = "board_list_id")
    val boardListId: String,
    @Json(name = "list_order")
    val order: Float,
)
