/*
 * Wraps a batch of repeating tasks with optional tags, board lists and deleted ids; tags and lists
 * also fulfil the TagHolder and BoardListHolder contracts.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
data class GetRepeatingTaskResponse(
    @Json(name = "repeating_tasks") val tasks: List<GetRepeatingTask>,
    @Json(name = "tags") override val tags: List<Tag>?,
    @Json(name = "board_lists") override val lists: List<NBoardList>?,
    @Json(name = "deleted_ids") val deletedIds: List<Int>?
): BoardListHolder, TagHolder
