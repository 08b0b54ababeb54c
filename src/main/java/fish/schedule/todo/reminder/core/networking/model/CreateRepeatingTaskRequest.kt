/*
 * Describes the body sent to create a repeating task: the task itself, tags and an optional
 * checklist or board list to create with it, IDs of existing tags and a checklist, a reminder
 * pattern, a board list and instance mappings. Each property is read and written under the
 * snake_case key named in its Json annotation.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
data class CreateRepeatingTaskRequest(
    @Json(name = "repeating_task")
    val task: RepeatingTask,
    @Json(name = "tags_to_create")
    val tagsToCreate: List<Tag>,
    @Json(name = "checklist_to_create")
    val checklistToCreate: UpdateChecklist?,
    @Json(name = "board_list_to_create")
    val boardListToCreate: BoardListModel?,
    @Json(name = "tag_ids")
    val tagIds: List<Int>,
    @Json(name = "checklist_id")
    val checklistId: Int?,
    @Json(name = "reminder_pattern")
    val reminder: String?,
    @Json(name = "board_list")
    val boardList: RepeatingTaskBoardList?,
    @Json(name = "skip_instant_generation")
    val skipInstantGeneration: Boolean,
    @Json(name = "instance_mappings")
    val instances: List<RepeatingTaskInstance>? = null
)
