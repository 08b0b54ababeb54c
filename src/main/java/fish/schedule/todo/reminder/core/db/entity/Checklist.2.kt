package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
@Entity(tableName = EntityNames.CHECKLIST)
public data class Checklist(
  @PrimaryKey
  @ColumnInfo(name = "sync_id")
  public val id: String,
  @ColumnInfo(name = "server_id")
  public val serverId: Int? = null,
  @ColumnInfo(name = "title")
  public val title: String,
  @ColumnInfo(name = "created_at")
  public val createdAt: Long,
  @ColumnInfo(name = "updated_at")
  public val updatedAt: Long,
  @ColumnInfo(name = "synced_at")
  public val syncedAt: Double? = null,
  @ColumnInfo(name = "deleted")
  public val deleted: Int,
) {
}

@Keep
public fun ChecklistItem.updatedAfterSync(): Boolean {
  // With no syncedAt the item has never been synced, so it counts as changed.
  val syncedAt = syncedAt ?: return true
  // The Long is compared with a Double. Equal values, such as 1500 and 1500.0, count as not
  // updated.
  return updatedAt > syncedAt
}
