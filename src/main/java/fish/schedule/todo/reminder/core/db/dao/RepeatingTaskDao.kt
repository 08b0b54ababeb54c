package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskReminderPattern
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskTag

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

    @Query("SELECT * FROM repeating_task WHERE is_deleted = 0 ORDER BY created_at")
    suspend fun getTasks(): List<RepeatingTask>

    @Query("SELECT * FROM repeating_task WHERE id = :id AND is_deleted = 0")
    suspend fun getTask(id: String): RepeatingTask?

    @Query("SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN repeating_task_tag ON repeating_task_tag.tag_id = tag.id WHERE repeating_task_tag.rtask_id = :taskId AND tag.is_deleted = 0 ORDER BY tag.name")
    suspend fun getTaskTags(taskId: String): List<MiniTag>

    @Query("DELETE FROM repeating_task_tag WHERE rtask_id = :taskId")
    suspend fun deleteTags(taskId: String)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTags(tags: List<RepeatingTaskTag>)

    @Query("SELECT * FROM repeating_task_reminder_pattern WHERE rtask_id = :taskId")
    suspend fun getReminderPatterns(taskId: String): List<RepeatingTaskReminderPattern>

    @Query("DELETE FROM repeating_task_reminder_pattern WHERE rtask_id = :taskId")
    suspend fun deleteReminderPatterns(taskId: String)

    /** An id of 0 lets the table number the row. */
    @Insert
    suspend fun insertReminderPattern(pattern: RepeatingTaskReminderPattern)
}
