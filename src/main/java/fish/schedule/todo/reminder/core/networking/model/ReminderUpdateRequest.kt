/*
 * Wraps a reminder list in a JSON object under the single key "reminders".
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ReminderUpdateRequest(
  @Json(name = "reminders")
  public val reminders: List<UpdateReminder>,
)
