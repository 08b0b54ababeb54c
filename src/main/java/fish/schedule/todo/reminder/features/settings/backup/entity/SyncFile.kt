/*
 * Wraps one backup or sync record: type is a string naming its kind, and every payload slot
 * defaults to null. A caller fills only what it has, as NoteModel.toSyncFile does with note.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncFile(
    @Json(name = "type")
    val type: String,

    @Json(name = "note")
    val note: NoteModel? = null,

    @Json(name = "tag")
    val tag: TagModel? = null,

    @Json(name = "board_list")
    val boardList: BoardListModel? = null,

    @Json(name = "bookmark")
    val bookmark: BookmarkModel? = null,

    @Json(name = "user_reminder")
    val reminder: UserReminderModel? = null,

    @Json(name = "checklist")
    val checklist: ChecklistModel? = null,

    @Json(name = "schema_version")
    val schemaVersion: Int? = null,
)
