/*
 * Room entity and Moshi-serialized bookmark row whose JSON keys match its column names, with the
 * id string as the primary key.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(tableName = EntityNames.BOOKMARK)
data class Bookmark(
	@Json(name = "id")
	@PrimaryKey @ColumnInfo(name = "id") val id: String,
	@Json(name = "server_id")
	@ColumnInfo(name = "server_id") val serverId: Int? = null,
	@Json(name = "title")
	@ColumnInfo(name = "title") val title: String,
	@Json(name = "description")
	@ColumnInfo(name = "description") val description: String,
	@Json(name = "priority")
	@ColumnInfo(name = "priority") val priority: Int = 0,
	@Json(name = "created_at")
	@ColumnInfo(name = "created_at") val createdAt: Long,
	@Json(name = "updated_at")
	@ColumnInfo(name = "updated_at") val updatedAt: Long,
	@Json(name = "synced_at")
	@ColumnInfo(name = "synced_at") val syncedAt: Double? = null,
	@Json(name = "is_deleted")
	@ColumnInfo(name = "is_deleted") val isDeleted: Int,
)
