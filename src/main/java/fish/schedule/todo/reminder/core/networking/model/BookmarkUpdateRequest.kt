/*
 * Wraps UpdateBookmark items, which appear in JSON under the key "templates".
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarkUpdateRequest(
    @Json(name = "templates")
    val bookmarks: List<UpdateBookmark>
)
