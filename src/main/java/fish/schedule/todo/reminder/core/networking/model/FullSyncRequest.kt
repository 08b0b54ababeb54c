/*
 * Carries six optional id lists, each under its own snake_case key, and every field defaults to
 * null, so a caller can construct it naming only the lists it needs.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FullSyncRequest(
    @Json(name = "note_ids")
    val noteIds: List<Int>? = null,

    @Json(name = "repeating_task_ids")
    val rtaskIds: List<Int>? = null,

    @Json(name = "tag_ids")
    val tagIds: List<Int>? = null,

    @Json(name = "board_list_ids")
    val boardListIds: List<Int>? = null,

    @Json(name = "reminder_ids")
    val reminderIds: List<Int>? = null,

    @Json(name = "template_ids")
    val templateIds: List<Int>? = null
)
