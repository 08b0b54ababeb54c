/*
 * Reply model with required board lists, typed as PushedBoardList from the db.entity package, and
 * optional errors under the plural "errors" key.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.PushedBoardList

@JsonClass(generateAdapter = true)
data class BoardListUpdateResponse(
    @Json(name = "board_lists")
    val lists: List<PushedBoardList>,
    @Json(name = "errors")
    val errors: List<UpdateError>?
)
