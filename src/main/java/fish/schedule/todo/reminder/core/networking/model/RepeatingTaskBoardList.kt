/*
 * Wraps one nullable list id, read from and written to the "list_id" key.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RepeatingTaskBoardList(
  @Json(name = "list_id")
  public val listId: Int?,
)
