/*
 * Checks the snooze flow end to end. A due reminder's notification offers a Snooze action, and its
 * PendingIntent starts the snooze screen. Picking an option in that screen's bottom sheet
 * schedules an alarm, clears the notification and closes the screen. Firing the alarm posts the
 * reminder again, marked as snoozed. A second test starts the screen with an empty intent and
 * expects it to finish at once. allTexts walks the sheet's view tree so an option can be found by
 * its visible label.
 */
package fish.schedule.todo.reminder.features.reminders.snooze

import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.reminders.ReminderAlarmReceiver
import fish.schedule.todo.reminder.features.reminders.alarms
import fish.schedule.todo.reminder.features.reminders.app
import fish.schedule.todo.reminder.features.reminders.dueReminder
import fish.schedule.todo.reminder.features.reminders.fire
import fish.schedule.todo.reminder.features.reminders.notifications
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SnoozeActivityTest {
    @Before
    fun freshStart() = newDatabase()

    @Test
    fun snoozeFromTheNotificationBringsTheReminderBackLater() {
        runBlocking { ReflogApp.database.reminderDao.insert(dueReminder()) }
        app.sendBroadcast(Intent(app, ReminderAlarmReceiver::class.java).putExtra("reminder_id", "r1"))
        waitFor { notifications().isNotEmpty() }

        notifications().single().actions.first { it.title == "Snooze" }.actionIntent.send()
        // Sending the PendingIntent only records the start. The activity is then built from that
        // recorded intent so it gets the same extras.
        val started = shadowOf(app as Application).nextStartedActivity
        val activity = Robolectric.buildActivity(SnoozeActivity::class.java, started).setup().get()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val options = allTexts(sheet.findViewById(android.R.id.content)!!)
        // The clock before and after the click bounds the trigger time. Ten minutes is 600,000 ms,
        // so the alarm must fall between before + 600,000 and now + 600,000.
        val before = System.currentTimeMillis()
        options.first { it.text == "10 minutes" }.performClick()
        // Runs the work the click posted to the main looper before alarms and notifications are
        // checked.
        ShadowLooper.idleMainLooper()

        // Picks the alarm whose PendingIntent action is snooze. single fails if no alarm has it or
        // more than one does.
        val snooze = alarms().single { shadowOf(it.operation).savedIntent.action == "snooze" }
        assertTrue(snooze.triggerAtTime in before + 600_000L..System.currentTimeMillis() + 600_000L)
        assertEquals(0, notifications().size)
        assertTrue(activity.isFinishing)

        fire(snooze)
        waitFor { notifications().isNotEmpty() }
        assertTrue(notifications().single().extras.getString(NotificationCompat.EXTRA_SUB_TEXT)!!.endsWith("(snoozed)"))
    }

    @Test
    fun withoutAReminderTheScreenClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(SnoozeActivity::class.java, Intent()).setup().get().isFinishing)
    }

    /**
     * Depth-first, in child order. A TextView is returned without looking inside it, and other
     * leaf views are dropped.
     */
    private fun allTexts(group: ViewGroup): List<TextView> = (0 until group.childCount).flatMap {
        when (val child = group.getChildAt(it)) {
            is TextView -> listOf(child)
            is ViewGroup -> allTexts(child)
            else -> emptyList()
        }
    }
}
