/*
 * Models a JSON object whose required "templates" array is read as PushedBookmark entries and
 * whose "errors" list may be null or absent.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.PushedBookmark

@JsonClass(generateAdapter = true)
data class BookmarkUpdateResponse(
        @Json(name = "templates")
        val bookmarks: List<PushedBookmark>,
        @Json(name = "errors")
        val errors: List<UpdateError>?
)
