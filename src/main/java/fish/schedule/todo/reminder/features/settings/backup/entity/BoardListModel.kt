package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.networking.model.NBoardList

/**
 * Backup record for one board list: board_list and synced_at are required, while sync_id and
 * schema_version may be null or absent.
 */
@JsonClass(generateAdapter = true)
internal data class BoardListModel(
    @Json(name = "board_list") val boardList: NBoardList,
    @Json(name = "sync_id") val syncId: String?,
    @Json(name = "synced_at") val syncedAt: Long,
    @Json(name = "schema_version") val schemaVersion: Int?,
) : SyncItem {
  override val entityType get() = SyncEntityType.BOARD_LIST
  override val hasServerId get() = boardList.serverId != null
  /**
   * The title is the board list id, so description reads as "<id> <typeName>".
   */
  override val title get() = boardList.id
  override val syncKey get() = syncId
  override val syncedAtMillis get() = syncedAt
  override val schemaVersionOrNull get() = schemaVersion
  /**
   * Deleted only when the flag is exactly 1; any other value counts as live.
   */
  override val isDeleted get() = boardList.isDeleted == 1
  override val description get() = "$title ${entityType.typeName}"
  override fun toSyncFile() =
    SyncFile(type = entityType.typeName, boardList = this, version = entityType.version)
}
