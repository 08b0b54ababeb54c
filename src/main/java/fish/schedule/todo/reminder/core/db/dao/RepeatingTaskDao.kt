package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance

@Dao
interface RepeatingTaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(task: RepeatingTask)

    @Query("SELECT * FROM repeating_task WHERE enabled = 1 AND is_deleted = 0")
    suspend fun getEnabledTasks(): List<RepeatingTask>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInstance(instance: RepeatingTaskInstance)

    @Query("SELECT * FROM rtask_instance_mapping WHERE rtask_id = :taskId ORDER BY original_timestamp")
    suspend fun getInstances(taskId: String): List<RepeatingTaskInstance>
}
