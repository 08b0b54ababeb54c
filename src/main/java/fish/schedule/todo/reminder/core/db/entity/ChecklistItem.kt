/*
 * Defines a checklist item as one Room row and one Moshi JSON object with matching field names.
 * listId points to the parent checklist's string id, and order is kept in the list_order column.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * completedAt has no default, so callers must pass it, even as null. serverId and syncedAt default
 * to null.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = EntityNames.CHECKLIST_ITEM)
data class ChecklistItem(
    @Json(name = "id") @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @Json(name = "server_id") @ColumnInfo(name = "server_id") val serverId: Int? = null,
    @Json(name = "checklist_id") @ColumnInfo(name = "checklist_id") val listId: String,
    @Json(name = "title") @ColumnInfo(name = "title") val title: String,
    @Json(name = "status") @ColumnInfo(name = "status") val status: Int,
    @Json(name = "created_at") @ColumnInfo(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @Json(name = "completed_at") @ColumnInfo(name = "completed_at") val completedAt: Long?,
    @Json(name = "list_order") @ColumnInfo(name = "list_order") val order: Int,
    @Json(name = "deleted") @ColumnInfo(name = "deleted") val deleted: Int,
    @Json(name = "synced_at") @ColumnInfo(name = "synced_at") val syncedAt: Double? = null
)
