/*
 * Stores one status code per calendar event instance as a Room table row. The row also records the
 * instance's event, calendar, start time and update time. Separate indices on the instance, event
 * and calendar ids let queries filter by any one of them.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "calendar_event_instance_status",
    indices = [Index("instance_id"), Index("event_id"), Index("calendar_id")],
)
/**
 * The id is generated on insert, so a new row passes 0 and Room assigns the key.
 */
data class CalendarEventInstanceStatus(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "instance_id") val instanceId: Long,
    @ColumnInfo(name = "event_id") val eventId: Long,
    @ColumnInfo(name = "calendar_id") val calendarId: Long,
    @ColumnInfo(name = "status") val status: Int,
    @ColumnInfo(name = "event_starts_at") val eventStartsAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long
)
