/*
 * Request body batching several UpdateChecklist entries under the required JSON key "checklists".
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateChecklistRequest(
  @Json(name = "checklists")
  val checklists: List<UpdateChecklist>
)
