package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity

@Dao
interface CalendarEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInstances(instances: List<CalendarEventInstanceEntity>)

    @Query("SELECT * FROM calendar_event_instance WHERE id = :id")
    suspend fun getEventInstance(id: Long): CalendarEventInstanceEntity?
}
