/*
 * Room table holding an app visibility flag as an Int per Long id. No foreign key is declared.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "calendar_account_visible")
data class CalendarAccountVisible(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "app_visible") val appVisible: Int,
)
