/*
 * Room row logging an integer-typed action on a reminder; Room generates the id on insert when it
 * is 0, and reminder_id has no foreign key.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reminder_user_action")
data class ReminderUserAction(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "reminder_id") val reminderId: String,
    @ColumnInfo(name = "action_type") val type: Int,
    @ColumnInfo(name = "created_at") val createdAt: Long,
)
