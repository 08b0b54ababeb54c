/*
 * Declares the suspend Room calls over checklists and their items. It includes finding the
 * checklist linked to a note or to a bookmark through the note_checklist and bookmark_checklist
 * tables.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem

@Dao
interface ChecklistDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(checklist: Checklist)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItems(items: List<ChecklistItem>)

    /**
     * Joins through note_checklist and skips checklists whose deleted flag is set. The nullable
     * result is null when the note has no such checklist.
     */
    @Query("SELECT checklist.* FROM checklist INNER JOIN note_checklist ON note_checklist.checklist_id = checklist.id WHERE note_checklist.note_id = :noteId AND checklist.deleted = 0")
    suspend fun getNoteChecklist(noteId: String): Checklist?

    @Query("SELECT * FROM checklist_item WHERE checklist_id = :checklistId AND deleted = 0 ORDER BY list_order")
    suspend fun getItems(checklistId: String): List<ChecklistItem>

    /**
     * Same lookup as getNoteChecklist, but through the links that BookmarkDao.insertChecklist
     * writes.
     */
    @Query("SELECT checklist.* FROM checklist INNER JOIN bookmark_checklist ON bookmark_checklist.checklist_id = checklist.id WHERE bookmark_checklist.bookmark_id = :bookmarkId AND checklist.deleted = 0")
    suspend fun getBookmarkChecklist(bookmarkId: String): Checklist?
}
