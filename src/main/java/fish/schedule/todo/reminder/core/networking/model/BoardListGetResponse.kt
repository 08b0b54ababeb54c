/*
 * Reply model whose lists, also exposed through BoardListsHolder, and deleted ids are required;
 * errors are optional and read from the singular "error" key.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListGetResponse(
    @Json(name = "board_lists") override val lists: List<NBoardList>,
    @Json(name = "error") val errors: List<UpdateError>?,
    @Json(name = "deleted_ids") val deletedIds: List<Int>
) : BoardListsHolder
