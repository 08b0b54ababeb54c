/*
 * Defines the checklist as a Room row that Moshi also writes as JSON under the same snake_case
 * names. It also holds a check of whether a checklist item changed after its last sync.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
@Entity(tableName = EntityNames.CHECKLIST)
data class Checklist(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @Json(name = "id") val id: String,
    @ColumnInfo(name = "server_id")
    @Json(name = "server_id") val serverId: Int? = null,
    @ColumnInfo(name = "title")
    @Json(name = "title") val title: String,
    @ColumnInfo(name = "created_at")
    @Json(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at")
    @Json(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "synced_at")
    @Json(name = "synced_at") val syncedAt: Double? = null,
    @ColumnInfo(name = "deleted")
    @Json(name = "deleted") val deleted: Int
)

/**
 * Gives true when the item was never synced or its updatedAt is past syncedAt; for example,
 * updatedAt 1000 with syncedAt 1000.0 gives false.
 */
@Keep
public fun ChecklistItem.updatedAfterSync(): Boolean {
  /**
   * A missing sync time counts as changed.
   */
  val syncedAt = syncedAt ?: return true
  return updatedAt > syncedAt
}
