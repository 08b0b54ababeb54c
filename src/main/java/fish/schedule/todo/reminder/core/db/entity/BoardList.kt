/*
 * Room entity for a board's list, in the table named by EntityNames.BOARD_LIST. The string id is
 * the key, and boardId links the list to its board. isDeleted and isArchived are stored as Int
 * flags. The property order maps to column board_order and is separate from sortOrder. serverId,
 * isArchived and syncedAt have defaults, so a new list can be built without them.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = EntityNames.BOARD_LIST)
data class BoardList(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "server_id") val serverId: Int? = null,
    @ColumnInfo(name = "board_id") val boardId: String,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "color") val color: String?,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "board_order") val order: Float,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "is_deleted") val isDeleted: Int,
    @ColumnInfo(name = "archived") val isArchived: Int = 0,
    @ColumnInfo(name = "synced_at") val syncedAt: Double? = null
)
