/*
 * Room DAO for board_list. Inserts replace a conflicting row, and both reads skip rows flagged
 * is_deleted and sort by board_order.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.BoardList

@Dao
interface BoardListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(list: BoardList)

    @Query("SELECT * FROM board_list WHERE board_id = :boardId AND is_deleted = 0 AND archived = 0 ORDER BY board_order")
    suspend fun getLists(boardId: String): List<BoardList>

    /**
     * Unlike getLists, this keeps archived lists.
     */
    @Query("SELECT * FROM board_list WHERE board_id = :boardId AND is_deleted = 0 ORDER BY board_order")
    suspend fun getAllLists(boardId: String): List<BoardList>
}
