/*
 * Drives a due reminder through the lock-screen path under Robolectric. Setup stores channel
 * options with full-screen on, inserts a reminder, fires the alarm broadcast for it and waits for
 * the posted notification. Each test then builds the activity from the intent saved in that
 * notification's full-screen PendingIntent, so the screen gets exactly what the system would
 * launch. Done must record a user action, clear the notification and finish the screen. Dismiss
 * must finish without recording anything.
 */
package fish.schedule.todo.reminder.features.reminders.notification

import android.content.Intent
import android.view.View
import android.widget.TextView
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.reminders.ReminderAlarmReceiver
import fish.schedule.todo.reminder.features.reminders.app
import fish.schedule.todo.reminder.features.reminders.dueReminder
import fish.schedule.todo.reminder.features.reminders.notifications
import fish.schedule.todo.reminder.features.settings.notifications.ChannelSettings
import fish.schedule.todo.reminder.features.reminders.newDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullScreenNotificationActivityTest {
    @Before
    fun fullScreenReminders() {
        newDatabase()
        // The tests below read the notification's fullScreenIntent, which this channel option asks
        // for.
        ChannelSettings("reminders", pinned = true, done = true, fullscreen = true, sound = null).save()
        runBlocking { ReflogApp.database.reminderDao.insert(dueReminder()) }
        // r1 is the id whose user actions the tests later read.
        app.sendBroadcast(Intent(app, ReminderAlarmReceiver::class.java).putExtra("reminder_id", "r1"))
        waitFor { notifications().isNotEmpty() }
    }

    /**
     * single() fails unless exactly one notification is posted. setup() takes the activity through
     * create, start and resume before the views are read.
     */
    private fun open() = Robolectric.buildActivity(
        FullScreenNotificationActivity::class.java, shadowOf(notifications().single().fullScreenIntent).savedIntent
    ).setup().get()

    private fun FullScreenNotificationActivity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun theLockScreenShowsTheReminderAndDoneMarksIt() {
        val screen = open()
        assertEquals("Drink water", screen.text(R.id.item_title).text.toString())
        assertEquals("A full glass", screen.text(R.id.item_desc).text.toString())
        assertEquals(View.GONE, screen.text(R.id.option_show_details).visibility)
        assertEquals(View.VISIBLE, screen.text(R.id.option_snooze).visibility)

        screen.text(R.id.option_done).performClick()
        waitFor { runBlocking { ReflogApp.database.reminderUserActionDao.getActions("r1") }.isNotEmpty() }
        // The cancel and the finish are polled together with the stored action, since they may
        // come later.
        waitFor { notifications().isEmpty() && screen.isFinishing }
    }

    @Test
    fun dismissLeavesTheReminderQuietlyInTheShade() {
        val screen = open()
        screen.text(R.id.option_dismiss).performClick()
        assertTrue(screen.isFinishing)
        // The wait also passes when no notification is left, because singleOrNull then yields
        // null. What it rules out is one that still carries a full-screen intent.
        waitFor { notifications().singleOrNull()?.fullScreenIntent == null }
        assertTrue(runBlocking { ReflogApp.database.reminderUserActionDao.getActions("r1") }.isEmpty())
    }
}
