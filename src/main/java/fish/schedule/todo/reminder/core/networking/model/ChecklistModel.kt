/*
 * Pairs one Checklist with its list of ChecklistItem entries; both JSON keys, "checklist" and
 * "items", are required and non-null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem

@JsonClass(generateAdapter = true)
data class ChecklistModel(
        @Json(name = "checklist")
        val checklist: Checklist,
        @Json(name = "items")
        val items: List<ChecklistItem>
)
