package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Holds one pattern string for the task with the given taskId, keyed by an Int id.
 */
@Entity(tableName = "repeating_task_reminder_pattern", indices = [Index("rtask_id")])
data class RepeatingTaskReminderPattern(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int,
        @ColumnInfo(name = "rtask_id") val taskId: String,
        @ColumnInfo(name = "pattern") val pattern: String,
)
