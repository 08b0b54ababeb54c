/*
 * Declares the suspend Room calls over stored calendar accounts and over the per-account
 * visibility the app records in its own table.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountVisible

@Dao
interface CalendarDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAccounts(accounts: List<CalendarAccountEntity>)

    @Query("SELECT * FROM calendar_account ORDER BY display_name")
    suspend fun getAccounts(): List<CalendarAccountEntity>

    /**
     * Removes every account row in one statement, with no filter.
     */
    @Query("DELETE FROM calendar_account")
    suspend fun deleteAccounts()

    /**
     * REPLACE means that setting visibility again for the same account overwrites the earlier
     * choice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setVisible(visible: CalendarAccountVisible)

    @Query("SELECT * FROM calendar_account_visible")
    suspend fun getVisibility(): List<CalendarAccountVisible>
}
