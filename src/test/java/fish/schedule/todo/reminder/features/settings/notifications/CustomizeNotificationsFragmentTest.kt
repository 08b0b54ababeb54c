/*
 * Checks the notification settings screen, opened through its deep link. The pinned and snooze
 * toggles must shape the next reminder notification, which is posted by firing the alarm broadcast
 * for a stored reminder. The battery row must ask the system to ignore battery optimization.
 * Turning full-screen on while the reminders channel is blocked must leave it off and offer a way
 * to the channel's system settings. Each test starts from a new database.
 */
package fish.schedule.todo.reminder.features.settings.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.reminders.ReminderAlarmReceiver
import fish.schedule.todo.reminder.features.reminders.app
import fish.schedule.todo.reminder.features.reminders.dueReminder
import fish.schedule.todo.reminder.features.reminders.notifications
import fish.schedule.todo.reminder.features.reminders.newDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CustomizeNotificationsFragmentTest {
    @Before
    fun freshStart() = newDatabase()

    private fun open() = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://notification_settings"))).shown()!!

    @Test
    fun channelOptionsShapeTheNextReminderNotification() {
        val screen = open()
        assertTrue(screen is CustomizeNotificationsFragment)
        // After these two taps the posted notification must be ongoing and offer only Mark as
        // done, so the snooze action is left out.
        screen.find<View>(R.id.reminder_pinned).performClick()
        screen.find<View>(R.id.snooze_option).performClick()
        assertEquals(View.VISIBLE, screen.find<View>(R.id.reminder_pinned_info).visibility)

        runBlocking { ReflogApp.database.reminderDao.insert(dueReminder()) }
        app.sendBroadcast(Intent(app, ReminderAlarmReceiver::class.java).putExtra("reminder_id", "r1"))
        waitFor { notifications().isNotEmpty() }
        val posted = notifications().single()
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away, which is what pinning
        // shows.
        assertTrue(posted.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(listOf("Mark as done"), posted.actions.map { it.title.toString() })

        screen.find<View>(R.id.battery_optimization_container).performClick()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(screen.requireActivity()).nextStartedActivity.action)
    }

    @Test
    fun fullScreenOnABlockedChannelSendsToTheSystemSettings() {
        // IMPORTANCE_NONE makes the channel blocked. It is created before the screen opens so the
        // screen finds it that way.
        app.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_NONE))
        val screen = open()
        val toggle = screen.find<android.widget.CompoundButton>(R.id.reminder_fullscreen)
        toggle.performClick()
        // The toggle must stay unchecked and the stored option must stay false, even though it was
        // tapped.
        assertFalse(toggle.isChecked)
        assertFalse(ChannelSettings.load("reminders").fullscreen)
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.settings_cta)!!.performClick()
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(screen.requireActivity()).nextStartedActivity.action)
    }
}
