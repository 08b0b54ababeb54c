/*
 * Maps a JSON object with keys success, list_id, note_ids and repeating_task_ids onto typed
 * fields, where the two id lists may be null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteBoardListResponse(
    @Json(name = "success")
    val success: Int,

    @Json(name = "list_id")
    val listId: Int,

    @Json(name = "note_ids")
    val noteIds: List<Int>?,

    @Json(name = "repeating_task_ids")
    val rtaskIds: List<Int>?
)
