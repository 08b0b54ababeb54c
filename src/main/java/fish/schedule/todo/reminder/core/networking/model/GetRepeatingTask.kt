/*
 * Describes one repeating task read from JSON: the required RepeatingTask plus a nullable tag id
 * list, reminder pattern string, checklist and board list placement.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask

@JsonClass(generateAdapter = true)
data class GetRepeatingTask(
    @Json(name = "repeating_task") val task: RepeatingTask,
    @Json(name="tag_ids") val tags: List<Int>?,
    @Json(name = "reminder_pattern") val reminder: String?,
    @Json(name = "checklist") val checklist: ChecklistModel?,
    @Json(name = "board_list") val boardList: RepeatingTaskBoardList?
)
