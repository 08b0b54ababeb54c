/*
 * Backup record pairing a bookmark with its tag names, an optional checklist and sync metadata,
 * stored as JSON under snake_case keys. As a SyncItem it takes its id, deletion flag and server-id
 * presence from the bookmark, and it turns into a SyncFile tagged with the bookmark type's name
 * and version.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Bookmark

@JsonClass(generateAdapter = true)
data class BookmarkModel(
    @Json(name = "bookmark") val bookmark: Bookmark,
    @Json(name = "tags") val tags: List<String>,
    @Json(name = "checklist") val checklist: ChecklistModel?,
    @Json(name = "sync_id") val syncId: String?,
    @Json(name = "synced_at") val syncedAt: Long,
    @Json(name = "schema_version") override val schemaVersion: Int?,
) : SyncItem {
  override val itemType get() = SyncEntityType.BOOKMARK
  override val hasServerId get() = bookmark.serverId != null
  /**
   * The id is the bookmark's, so label reads as "<id> <typeName>".
   */
  override val id get() = bookmark.id
  override val syncKey get() = syncId
  override val syncedAtMillis get() = syncedAt
  /**
   * Only a flag of exactly 1 marks the item deleted.
   */
  override val isDeleted get() = bookmark.isDeleted == 1
  override val label get() = "$id ${itemType.typeName}"
  override fun toSyncFile() =
    SyncFile(type = itemType.typeName, bookmark = this, schemaVersion = itemType.version)
}
