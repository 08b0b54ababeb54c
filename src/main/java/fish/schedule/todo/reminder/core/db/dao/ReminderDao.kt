package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.Reminder

@Dao
interface ReminderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(reminder: Reminder)

    @Query("SELECT * FROM reminder WHERE id = :id")
    suspend fun getReminder(id: String): Reminder?

    @Query("SELECT * FROM reminder WHERE is_deleted = 0 ORDER BY created_at")
    suspend fun getReminders(): List<Reminder>
}
