/*
 * Request body for updating a note: the required note plus an optional tag id list, reminder list,
 * checklist id and board list placement, each under its own JSON key.
 */
package fish.schedule.todo.reminder.core.networking.model

import fish.schedule.todo.reminder.core.db.entity.Note
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class UpdateNote(
  @Json(name = "note")
  val note: Note,
  @Json(name = "tag_ids")
  val tags: List<Int>?,
  @Json(name = "reminders")
  val reminders: List<ReminderToPush>?,
  @Json(name = "checklist_id")
  val checklistId: Int?,
  @Json(name = "board_list")
  val list: BoardListOrder?
)
