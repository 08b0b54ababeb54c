/*
 * Declares the suspend Room calls over stored calendar event instances and the status log kept for
 * them. Instance reads respect the app's own visibility choice, falling back to the device's.
 * Statuses are added one row per call and read back in id order.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceShortStatus
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceStatus

@Dao
interface CalendarEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInstances(instances: List<CalendarEventInstanceEntity>)

    @Query("SELECT * FROM calendar_event_instance WHERE id = :id")
    suspend fun getEventInstance(id: Long): CalendarEventInstanceEntity?

    @Query("DELETE FROM calendar_event_instance")
    suspend fun deleteInstances()

    /** The instances overlapping [from, to) of the calendars shown in the app (its choice, else the device's). */
    @Query(
        "SELECT i.* FROM calendar_event_instance i JOIN calendar_account a ON a.id = i.calendar_id " +
            "LEFT JOIN calendar_account_visible v ON v.id = i.calendar_id " +
            "WHERE i.start_time < :to AND i.end_time > :from AND COALESCE(v.app_visible, a.system_visible) = 1 " +
            "ORDER BY i.start_time"
    )
    /**
     * Example: with from = 100 and to = 200, an instance spanning 150 to 250 or 50 to 120 is kept.
     * One ending exactly at 100 or starting exactly at 200 is not, because both bounds are strict.
     */
    suspend fun getInstances(from: Long, to: Long): List<CalendarEventInstanceEntity>

    @Insert
    suspend fun insertStatus(status: CalendarEventInstanceStatus)

    /** Every status set, oldest first: an instance's last one is its status. */
    @Query("SELECT instance_id AS instanceId, status FROM calendar_event_instance_status ORDER BY id")
    suspend fun getStatuses(): List<CalendarEventInstanceShortStatus>
}
