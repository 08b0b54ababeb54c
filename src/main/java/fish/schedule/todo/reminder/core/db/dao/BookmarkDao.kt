/*
 * Declares the suspend Room calls for bookmarks and for the bookmark_tag and bookmark_checklist
 * link tables. BookmarkDaoImpl carries each call out.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.Bookmark
import fish.schedule.todo.reminder.core.db.entity.BookmarkChecklist
import fish.schedule.todo.reminder.core.db.entity.BookmarkTag

@Dao
interface BookmarkDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bookmark: Bookmark)

    /**
     * Leaves out rows whose is_deleted flag is set. Higher priority comes first, and ties go to
     * the most recently updated.
     */
    @Query("SELECT * FROM bookmark WHERE is_deleted = 0 ORDER BY priority DESC, updated_at DESC")
    suspend fun getBookmarks(): List<Bookmark>

    /**
     * Matches by id alone, with no is_deleted filter. The nullable return is null when no row has
     * the id.
     */
    @Query("SELECT * FROM bookmark WHERE id = :id")
    suspend fun getBookmark(id: String): Bookmark?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTags(tags: List<BookmarkTag>)

    @Query("DELETE FROM bookmark_tag WHERE bookmark_id = :bookmarkId")
    suspend fun deleteTags(bookmarkId: String)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertChecklist(link: BookmarkChecklist)
}
