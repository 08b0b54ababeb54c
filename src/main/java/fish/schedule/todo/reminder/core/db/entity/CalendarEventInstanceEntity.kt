/*
 * Room row for one occurrence of a calendar event, keyed by its own id. It stores event_id and
 * calendar_id with no foreign key constraints. Times are Longs, kept as both start and end and
 * actual start and end values, and color, access and availability may be null.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * These indices let queries filter instances by event or by calendar without scanning the whole
 * table.
 */
@Entity(
    tableName = "calendar_event_instance",
    indices = [Index("event_id"), Index("calendar_id")],
)
data class CalendarEventInstanceEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "event_id") val eventId: Long,
    @ColumnInfo(name = "calendar_id") val calendarId: Long,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "description") val description: String,
    @ColumnInfo(name = "start_time") val startTime: Long,
    @ColumnInfo(name = "end_time") val endTime: Long,
    @ColumnInfo(name = "actual_start_time") val actualStartTime: Long,
    @ColumnInfo(name = "actual_end_time") val actualEndTime: Long,
    @ColumnInfo(name = "color") val color: String?,
    @ColumnInfo(name = "access") val access: Int?,
    @ColumnInfo(name = "availability") val availability: Int?
)
