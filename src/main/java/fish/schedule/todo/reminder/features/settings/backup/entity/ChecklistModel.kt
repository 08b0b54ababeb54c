/*
 * Nested JSON shape for a checklist and its items inside a bookmark backup; its schemaVersion is a
 * plain field, not a SyncItem override.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem

@JsonClass(generateAdapter = true)
data class ChecklistModel(
    @Json(name = "checklist") val checklist: Checklist,
    @Json(name = "items") val items: List<ChecklistItem>,
    @Json(name = "schema_version") val schemaVersion: Int?,
)
