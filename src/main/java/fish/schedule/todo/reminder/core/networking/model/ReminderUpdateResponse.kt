/*
 * Pairs a required list of PushedReminder entries from "reminders" with an optional UpdateError
 * list from "errors".
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.PushedReminder

@JsonClass(generateAdapter = true)
public data class ReminderUpdateResponse(
  @Json(name = "reminders")
  public val reminders: List<PushedReminder>,
  @Json(name = "errors")
  public val errors: List<UpdateError>?,
)
