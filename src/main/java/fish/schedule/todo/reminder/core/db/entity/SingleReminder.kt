/*
 * Room entity for the single_reminder table that Moshi also converts to JSON, keyed by the string
 * id. Column and JSON names match, so a row and its JSON object use the same snake_case keys, and
 * only relative_time may be null.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(tableName = "single_reminder")
data class SingleReminder(
    @Json(name = "id") @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @Json(name = "timestamp") @ColumnInfo(name = "timestamp") val timestamp: Long,
    @Json(name = "type") @ColumnInfo(name = "type") val type: Int,
    @Json(name = "relative_time") @ColumnInfo(name = "relative_time") val relativeTime: String?,
    @Json(name = "created_at") @ColumnInfo(name = "created_at") val createdAt: Long
)
