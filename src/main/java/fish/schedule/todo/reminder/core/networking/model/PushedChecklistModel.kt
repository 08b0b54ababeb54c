package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.PushedChecklist
import fish.schedule.todo.reminder.core.db.entity.PushedChecklistItem

/** The server's acknowledgement of one pushed checklist and its items. */
@JsonClass(generateAdapter = true)
data class PushedChecklistModel(
    @Json(name = "checklist") val checklist: PushedChecklist,
    @Json(name = "items") val items: List<PushedChecklistItem>
)
