package fish.schedule.todo.reminder.features.note

import android.content.Context
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.NoteReminder
import fish.schedule.todo.reminder.core.db.entity.SingleReminder
import fish.schedule.todo.reminder.features.reminders.ReminderScheduler
import fish.schedule.todo.reminder.notifications.SnoozeItem
import fish.schedule.todo.reminder.util.toDateTime
import org.threeten.bp.ZonedDateTime

/**
 * A note's reminder: one single reminder linked to it (note_reminder), whose alarm brings the
 * task's notification at its time.
 */
object NoteReminders {
    private val db get() = ReflogApp.database

    suspend fun get(noteId: String): ZonedDateTime? =
        db.noteDao.getReminderIds(noteId).firstNotNullOfOrNull { db.reminderDao.getSingle(it) }?.timestamp?.toDateTime()

    /** Sets (or with null removes) the note's reminder; a time to come arms its alarm. */
    suspend fun set(context: Context, noteId: String, at: ZonedDateTime?) {
        val id = db.noteDao.getReminderIds(noteId).firstOrNull()
        db.noteDao.deleteReminders(noteId)
        at ?: return
        val reminder = SingleReminder(id ?: NoteRepository.newId(), at.toInstant().toEpochMilli(), 0, null, System.currentTimeMillis())
        db.reminderDao.insertSingle(reminder)
        db.noteDao.insertReminder(NoteReminder(reminder.id, noteId))
        if (reminder.timestamp > System.currentTimeMillis()) {
            ReminderScheduler.snooze(context, SnoozeItem(reminder.id, "task", noteId, "note"), reminder.timestamp)
        }
    }
}
