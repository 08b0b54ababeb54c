/*
 * Holds the reply to creating a repeating task: the stored task, created instance notes, IDs of
 * deleted instances, tags and board lists. Only the task is non-null; tags and lists implement the
 * two holder interfaces.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
data class CreateRepeatingTaskResponse(
    @Json(name = "repeating_task")
    val task: GetRepeatingTask,
    @Json(name = "created_instances")
    val notes: List<GetNote>?,
    @Json(name = "deleted_instance_ids")
    val deletedInstanceIds: List<Int>?,
    @Json(name = "tags")
    override val tags: List<Tag>?,
    @Json(name = "board_lists")
    override val lists: List<NBoardList>?
) : BoardListHolder, BoardListsHolder
