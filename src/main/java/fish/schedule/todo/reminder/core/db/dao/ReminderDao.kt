/*
 * Room DAO for reminders, their tag links and single reminders. A read by id returns soft-deleted
 * reminders too, while the list leaves them out and orders the rest by creation time.
 * getReminderNote and getReminderTags reach across link tables and drop deleted notes and tags. A
 * reminder's tags are cleared with deleteTags and added with an ignoring insert.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.core.db.entity.ReminderTag
import fish.schedule.todo.reminder.core.db.entity.SingleReminder

@Dao
interface ReminderDao {
    /**
     * REPLACE means a reminder with an existing id takes the place of the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(reminder: Reminder)

    @Query("SELECT * FROM reminder WHERE id = :id")
    suspend fun getReminder(id: String): Reminder?

    @Query("SELECT * FROM reminder WHERE is_deleted = 0 ORDER BY created_at")
    suspend fun getReminders(): List<Reminder>

    /** The note that a single (task) reminder belongs to, unless that note is deleted. */
    @Query("SELECT note.* FROM note INNER JOIN note_reminder ON note_reminder.note_id = note.id WHERE note_reminder.reminder_id = :reminderId AND note.is_deleted = 0")
    suspend fun getReminderNote(reminderId: String): Note?

    @Query("SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN reminder_tag ON reminder_tag.tag_id = tag.id WHERE reminder_tag.reminder_id = :reminderId AND tag.is_deleted = 0 ORDER BY tag.name")
    suspend fun getReminderTags(reminderId: String): List<MiniTag>

    /**
     * Removes every tag link of the reminder; the tags themselves stay.
     */
    @Query("DELETE FROM reminder_tag WHERE reminder_id = :reminderId")
    suspend fun deleteTags(reminderId: String)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTags(tags: List<ReminderTag>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSingle(reminder: SingleReminder)

    /**
     * Looks up by id only, because single_reminder has no deleted flag to filter on.
     */
    @Query("SELECT * FROM single_reminder WHERE id = :id")
    suspend fun getSingle(id: String): SingleReminder?
}
