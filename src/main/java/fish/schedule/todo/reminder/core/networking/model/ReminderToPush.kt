/*
 * Describes one reminder whose JSON keys local_id and rel_time map to id and pattern; only pattern
 * may be null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ReminderToPush(
  @Json(name = "local_id")
  public val id: String,
  @Json(name = "timestamp")
  public val timestamp: Long,
  @Json(name = "rel_time")
  public val pattern: String?,
)
