/*
 * Room DAO for notes and the rows that link a note to tags, checklists and reminders. Notes are
 * written with REPLACE, so saving an existing id overwrites the row, and getNotes leaves out rows
 * flagged is_deleted. Link inserts use IGNORE, so a link that already exists is skipped instead of
 * failing. deleteTags and deleteReminders each clear every link of one note at once.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.NoteChecklist
import fish.schedule.todo.reminder.core.db.entity.NoteReminder
import fish.schedule.todo.reminder.core.db.entity.NoteTag

@Dao
interface NoteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(note: Note)

    @Query("SELECT * FROM note WHERE id = :id")
    suspend fun getNote(id: String): Note?

    /**
     * Soft delete: the row and its links stay, flagged, so that sync can still send the deletion.
     */
    @Query("UPDATE note SET is_deleted = 1, updated_at = :updatedAt WHERE id = :id")
    suspend fun markDeleted(id: String, updatedAt: Long)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTags(tags: List<NoteTag>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertChecklist(link: NoteChecklist)

    @Query("SELECT * FROM note WHERE is_deleted = 0")
    suspend fun getNotes(): List<Note>

    @Query("DELETE FROM note_tag WHERE note_id = :noteId")
    suspend fun deleteTags(noteId: String)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertReminder(link: NoteReminder)

    /**
     * Returns only the ids, and an empty list when the note has no reminders.
     */
    @Query("SELECT reminder_id FROM note_reminder WHERE note_id = :noteId")
    suspend fun getReminderIds(noteId: String): List<String>

    @Query("DELETE FROM note_reminder WHERE note_id = :noteId")
    suspend fun deleteReminders(noteId: String)
}
