/*
 * Request body carrying a list of tags under the JSON key "tags", which must not be null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
data class TagUpdateRequest(
  @Json(name = "tags")
  val tags: List<Tag>
)
