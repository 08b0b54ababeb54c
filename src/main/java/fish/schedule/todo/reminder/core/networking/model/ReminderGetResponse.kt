/*
 * Holds a JSON reply carrying a required reminder list and optional tags, errors and deleted ids;
 * tags overrides a property of BoardListHolder.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
public data class ReminderGetResponse(
  @Json(name = "reminders")
  public val reminders: List<GetReminder>,
  @Json(name = "tags")
  public override val tags: List<Tag>?,
  @Json(name = "errors")
  public val errors: List<UpdateError>?,
  @Json(name = "deleted_ids")
  public val deletedIds: List<Int>?,
) : BoardListHolder
