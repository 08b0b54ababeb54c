/*
 * Wraps one NBoardList under the required "board_list" JSON key.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListModel(
    @Json(name = "board_list")
    val list : NBoardList)
