/*
 * Response holding a required tags list plus an optional errors list that is null when absent or
 * null in the JSON.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
data class TagUpdateResponse(
  @Json(name = "tags")
  val tags: List<Tag>,
  @Json(name = "errors")
  val errors: List<UpdateError>?
)
