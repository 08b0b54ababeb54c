/*
 * Request body for updating a reminder: the required reminder and an optional list of tag ids,
 * sent as tag_ids.
 */
package fish.schedule.todo.reminder.core.networking.model

import fish.schedule.todo.reminder.core.db.entity.Reminder
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class UpdateReminder(
  @Json(name = "reminder")
  val reminder: Reminder,
  @Json(name = "tag_ids")
  val tags: List<Int>?
)
