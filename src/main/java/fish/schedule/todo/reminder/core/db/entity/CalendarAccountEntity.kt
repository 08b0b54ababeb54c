/*
 * Room row for a calendar account, keyed by a caller-supplied Long id with no autogeneration.
 * Color may be null, and system_visible is stored as an Int flag.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "calendar_account")
data class CalendarAccountEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "display_name") val displayName: String,
    @ColumnInfo(name = "owner") val owner: String,
    @ColumnInfo(name = "color") val color: String?,
    @ColumnInfo(name = "system_visible") val systemVisible: Int
)
