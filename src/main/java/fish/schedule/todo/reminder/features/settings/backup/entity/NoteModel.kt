/*
 * Holds one note with its tags, an optional checklist, reminder and board list, and sync
 * bookkeeping. It exposes these through SyncItem by reading through to the wrapped Note.
 * toSyncFile wraps the model in a SyncFile tagged with the NOTE type.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.SingleReminder
import fish.schedule.todo.reminder.features.note.NoteBoardList

@JsonClass(generateAdapter = true)
data class NoteModel(
    @Json(name = "note")
    val note: Note,

    @Json(name = "tags")
    val tags: List<String>,

    @Json(name = "checklist")
    val checklist: ChecklistModel?,

    @Json(name = "single_reminder")
    val reminder: SingleReminder?,

    @Json(name = "board_list")
    val list: NoteBoardList?,

    @Json(name = "sync_id")
    val syncId: String?,

    @Json(name = "synced_at")
    val syncedAt: Long,

    @Json(name = "schema_version")
    override val schemaVersion: Int?,
) : SyncItem {
    override val hasServerId: Boolean
        get() = note.serverId != null
    override val syncKey: String?
        get() = syncId
    override val syncedAtMillis: Long
        get() = syncedAt
    /**
     * Only the value 1 counts as deleted; 0 or any other value reads as not deleted.
     */
    override val isDeleted: Boolean
        get() = note.isDeleted == 1
    override val itemType: SyncEntityType
        get() = SyncEntityType.NOTE
    /**
     * Example: a note with id "n1" gives "n1 " followed by the NOTE type's typeName.
     */
    override val label: String
        get() = "${id}" + " ${itemType.typeName}"
    override val id: String
        get() = note.id

    /**
     * The SyncFile's schema version comes from itemType.version, not from this model's
     * schemaVersion field.
     */
    override fun toSyncFile() =
        SyncFile(itemType.typeName, this, schemaVersion = itemType.version)
}
