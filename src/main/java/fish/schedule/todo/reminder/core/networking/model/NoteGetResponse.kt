/*
 * Holds a parsed notes-fetch body; only notes is required, every other field may be null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

/**
 * tags and lists override members of the two holder interfaces, so callers can read them through
 * either type.
 */
@JsonClass(generateAdapter = true)
data class NoteGetResponse(
        @Json(name = "notes") val notes: List<GetNote>,
        @Json(name = "tags") override val tags: List<Tag>?,
        @Json(name = "board_lists") override val lists: List<NBoardList>?,
        @Json(name = "errors") val errors: List<UpdateError>?,
        @Json(name = "deleted_ids") val deletedIds: List<Int>?,
        @Json(name = "response_metadata") val metadata: GetResponseMetadata?
) : BoardListHolder, BoardListsHolder
