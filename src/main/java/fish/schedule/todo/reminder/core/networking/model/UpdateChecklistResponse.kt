/*
 * Holds the reply to a checklist update: the pushed checklists, which must be present, and an
 * optional list of per-item errors.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class UpdateChecklistResponse(
    @Json(name = "checklists")
    val checklists: List<PushedChecklistModel>,
    @Json(name = "errors")
    val errors: List<UpdateError>?
)
