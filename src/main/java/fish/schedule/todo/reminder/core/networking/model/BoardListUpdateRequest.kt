/*
 * Wraps a required list of BoardListModel entries under the "board_lists" JSON array.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListUpdateRequest(
    @Json(name = "board_lists")
    val lists : List<BoardListModel>
)
