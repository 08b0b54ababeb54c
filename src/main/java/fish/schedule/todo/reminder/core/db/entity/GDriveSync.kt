/*
 * Room entity for the gdrive_sync table. The item_id primary key allows only one row per item, and
 * sync_id is indexed for lookups.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "gdrive_sync", indices = [Index("item_id"), Index("sync_id")])
public data class GDriveSync(
  @PrimaryKey @ColumnInfo(name = "item_id") override val itemId: String,
  @ColumnInfo(name = "sync_id") override val syncId: String,
  @ColumnInfo(name = "synced_at") override val syncedAt: Long,
) : ForBackup
