/*
 * Describes a repeating task stored both as a Room row and as JSON, with each field's column name
 * and JSON key kept identical. Unlike Reminder's adapter, the time of day is stored under time
 * rather than alarm_time. The fields priority and lastCreated appear here but have no key in that
 * adapter. Moshi is asked to provide the adapter from the constructor, so required non-null fields
 * must be present when decoding.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(tableName = EntityNames.REPEATING_TASK)
data class RepeatingTask(
    @Json(name = "id")
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @Json(name = "server_id")
    @ColumnInfo(name = "server_id") val serverId: Int?,
    @Json(name = "title")
    @ColumnInfo(name = "title") val title: String,
    @Json(name = "description")
    @ColumnInfo(name = "description") val description: String,
    @Json(name = "repeat_mode")
    @ColumnInfo(name = "repeat_mode") val mode: String,
    @Json(name = "start_timestamp")
    @ColumnInfo(name = "start_timestamp") val startTimestamp: Long,
    @Json(name = "end_timestamp")
    @ColumnInfo(name = "end_timestamp") val endTimestamp: Long?,
    @Json(name = "time")
    @ColumnInfo(name = "time") val secondsOfDay: Int,
    @Json(name = "metadata")
    @ColumnInfo(name = "metadata") val metadata: String,
    @Json(name = "priority")
    @ColumnInfo(name = "priority") val priority: Int,
    @Json(name = "enabled")
    @ColumnInfo(name = "enabled") val enabled: Int,
    @Json(name = "last_created")
    @ColumnInfo(name = "last_created") val lastCreated: Long?,
    @Json(name = "created_at")
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at")
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @Json(name = "synced_at")
    @ColumnInfo(name = "synced_at") val syncedAt: Double?,
    @Json(name = "is_deleted")
    @ColumnInfo(name = "is_deleted") val isDeleted: Int,
)
