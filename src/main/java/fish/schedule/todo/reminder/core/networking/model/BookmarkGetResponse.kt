/*
 * Models a JSON object whose required "templates" array becomes bookmarks, while "tags", "errors"
 * and "deleted_ids" may be absent or null; tags also serves BoardListHolder.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
data class BookmarkGetResponse(
        @Json(name = "templates")
        val bookmarks: List<GetBookmark>,
        @Json(name = "tags")
        override val tags: List<Tag>?,
        @Json(name = "errors")
        val errors: List<UpdateError>?,
        @Json(name = "deleted_ids")
        val deletedIds: List<Int>?,
) : BoardListHolder
