/*
 * Binds a required Bookmark found under the JSON key template, plus optional tag ids and an
 * optional checklist.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Bookmark

@JsonClass(generateAdapter = true)
data class GetBookmark(
    @Json(name = "template")
    val bookmark: Bookmark,

    @Json(name = "tag_ids")
    val tags: List<Int>?,

    @Json(name = "checklist")
    val checklist: ChecklistModel?
)
