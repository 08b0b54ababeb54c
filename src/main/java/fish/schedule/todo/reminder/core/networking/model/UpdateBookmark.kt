/*
 * Payload pairing a Bookmark, sent under the JSON key "template", with optional tag ids and an
 * optional checklist id.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Bookmark

@JsonClass(generateAdapter = true)
data class UpdateBookmark(
  @Json(name = "template")
  val bookmark: Bookmark,
  @Json(name = "tag_ids")
  val tags: List<Int>?,
  @Json(name = "checklist_id")
  val checklistId: Int?
)
