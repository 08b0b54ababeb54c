package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * serverId, color and syncedAt have defaults, so JSON may leave them out (TagJsonAdapter).
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = EntityNames.TAG)
data class Tag(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "server_id") val serverId: Int? = null,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "description") val description: String,
    @ColumnInfo(name = "color") val color: String? = null,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "is_deleted") val isDeleted: Int,
    @ColumnInfo(name = "synced_at") val syncedAt: Double? = null,
)
