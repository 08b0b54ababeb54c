/*
 * Backup record pairing a board list with its sync metadata, stored as JSON under snake_case keys;
 * its SyncItem identity, deletion flag and server-id presence all come from the wrapped board
 * list.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.networking.model.NBoardList

@JsonClass(generateAdapter = true)
data class BoardListModel(
    @Json(name = "board_list") val boardList: NBoardList,
    @Json(name = "sync_id") val syncId: String?,
    @Json(name = "synced_at") val syncedAt: Long,
    @Json(name = "schema_version") override val schemaVersion: Int?,
) : SyncItem {
  override val itemType get() = SyncEntityType.BOARD_LIST
  override val hasServerId get() = boardList.serverId != null
  /**
   * The id is the board list's, so label reads as "<id> <typeName>".
   */
  override val id get() = boardList.id
  override val syncKey get() = syncId
  override val syncedAtMillis get() = syncedAt
  /**
   * Deleted only when the flag equals exactly 1; any other value counts as live.
   */
  override val isDeleted get() = boardList.isDeleted == 1
  override val label get() = "$id ${itemType.typeName}"
  /**
   * Uses itemType.version, not this model's own schemaVersion field.
   */
  override fun toSyncFile() =
    SyncFile(type = itemType.typeName, boardList = this, schemaVersion = itemType.version)
}
