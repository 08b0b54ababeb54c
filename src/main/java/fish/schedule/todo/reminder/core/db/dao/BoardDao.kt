/*
 * Room DAO for the notes placed in board lists. Each row names a note, its list and its order.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.BoardListNote

@Dao
interface BoardDao {
    /**
     * A conflicting row is replaced rather than failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNote(item: BoardListNote)

    /**
     * Rows come back in ascending list_order.
     */
    @Query("SELECT * FROM board_list_note WHERE board_list_id = :listId ORDER BY list_order")
    suspend fun getListNotes(listId: String): List<BoardListNote>

    @Query("SELECT * FROM board_list_note")
    suspend fun getAllListNotes(): List<BoardListNote>

    @Query("DELETE FROM board_list_note WHERE note_id = :noteId")
    suspend fun deleteNote(noteId: String)
}
