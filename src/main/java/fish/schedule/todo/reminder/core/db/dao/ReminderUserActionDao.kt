/*
 * Room DAO that adds each user action on a reminder with a plain insert and lists one reminder's
 * actions in ascending created_at order.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.ReminderUserAction

@Dao
interface ReminderUserActionDao {
    /**
     * An id of 0 lets the table number the row.
     */
    @Insert
    suspend fun insert(action: ReminderUserAction)

    @Query("SELECT * FROM reminder_user_action WHERE reminder_id = :reminderId ORDER BY created_at")
    suspend fun getActions(reminderId: String): List<ReminderUserAction>
}
