/*
 * Room DAO that stores and looks up gdrive_sync rows by item id; SyncDaoImpl carries out both
 * suspend calls.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.GDriveSync

@Dao
interface SyncDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(sync: GDriveSync)

    /**
     * Null when no row has this item id.
     */
    @Query("SELECT * FROM gdrive_sync WHERE item_id = :itemId")
    suspend fun getSync(itemId: String): GDriveSync?
}
