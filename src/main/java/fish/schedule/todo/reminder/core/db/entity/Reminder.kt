/*
 * Stores one reminder as a row in the Room table named by EntityNames.REMINDER, and also
 * serializes it as JSON. Each property uses the same snake_case name for its column and its JSON
 * key. id is the primary key, and serverId, endTimestamp and syncedAt are nullable. Flags such as
 * enabled, isDeleted and skipSync are stored as Int, not Boolean.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Several Kotlin names differ from their column names: mode is repeat_mode, secondsOfDay is
 * alarm_time, and createNoteWhenDone is done_note. Calls that omit them get serverId and syncedAt
 * null, showInTimeline 1 and skipSync 0.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = EntityNames.REMINDER)
data class Reminder(
    @Json(name = "id") @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @Json(name = "server_id") @ColumnInfo(name = "server_id") val serverId: Int? = null,
    @Json(name = "title") @ColumnInfo(name = "title") val title: String,
    @Json(name = "description") @ColumnInfo(name = "description") val description: String,
    @Json(name = "repeat_mode") @ColumnInfo(name = "repeat_mode") val mode: String,
    @Json(name = "start_timestamp") @ColumnInfo(name = "start_timestamp") val startTimestamp: Long,
    @Json(name = "end_timestamp") @ColumnInfo(name = "end_timestamp") val endTimestamp: Long?,
    @Json(name = "alarm_time") @ColumnInfo(name = "alarm_time") val secondsOfDay: Int,
    @Json(name = "metadata") @ColumnInfo(name = "metadata") val metadata: String,
    @Json(name = "enabled") @ColumnInfo(name = "enabled") val enabled: Int,
    @Json(name = "created_at") @ColumnInfo(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @Json(name = "done_note") @ColumnInfo(name = "done_note") val createNoteWhenDone: Int,
    @Json(name = "is_deleted") @ColumnInfo(name = "is_deleted") val isDeleted: Int,
    @Json(name = "show_timeline") @ColumnInfo(name = "show_timeline") val showInTimeline: Int = 1,
    @Json(name = "skip_sync") @ColumnInfo(name = "skip_sync") val skipSync: Int = 0,
    @Json(name = "synced_at") @ColumnInfo(name = "synced_at") val syncedAt: Double? = null,
)
