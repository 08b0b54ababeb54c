/*
 * Checks the mark-as-done path end to end. A due reminder is stored, the alarm receiver is sent
 * its id, and the notification it posts is used to fire its "Mark as done" action. The test then
 * waits for the note that action writes, and expects the notification gone and one done user
 * action stored for the reminder. Each test starts on a new database through newDatabase.
 */
package fish.schedule.todo.reminder.broadcasts

import android.content.Intent
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.reminders.ReminderAlarmReceiver
import fish.schedule.todo.reminder.features.reminders.app
import fish.schedule.todo.reminder.features.reminders.dueReminder
import fish.schedule.todo.reminder.features.reminders.notifications
import fish.schedule.todo.reminder.features.reminders.newDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkDoneBroadcastReceiverTest {
    @Before
    fun freshStart() = newDatabase()

    /**
     * Reads titles with plain SQL through the open helper rather than a DAO, so every row of note
     * counts whatever its flags; the cursor is read until moveToNext returns false and is closed
     * by use.
     */
    private fun noteTitles(): List<String> = ReflogApp.database.openHelper.readableDatabase.query("SELECT title FROM note").use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    @Test
    fun markDoneTakesTheNotificationDownAndWritesTheNoteOnDone() {
        // The reminder row is in place before the broadcast, whose reminder_id extra carries the
        // same id r1 that the action lookup at the end uses.
        runBlocking { ReflogApp.database.reminderDao.insert(dueReminder(doneNote = 1)) }
        app.sendBroadcast(Intent(app, ReminderAlarmReceiver::class.java).putExtra("reminder_id", "r1"))
        // waitFor advances the main looper and sleeps between checks, so the notification may be
        // posted after the broadcast returns.
        waitFor { notifications().isNotEmpty() }

        // The action is picked by its shown title and its PendingIntent is sent, as a tap on that
        // button would do.
        notifications().single().actions.first { it.title == "Mark as done" }.actionIntent.send()
        waitFor { noteTitles().isNotEmpty() }
        assertEquals(listOf("Drink water"), noteTitles())
        assertEquals(0, notifications().size)
        // single() also fails if more than one action row was stored for r1.
        assertEquals(MarkDoneAction.ACTION_DONE, runBlocking { ReflogApp.database.reminderUserActionDao.getActions("r1") }.single().type)
    }
}
