package fish.schedule.todo.reminder.features.reminders.list

import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.alarms
import fish.schedule.todo.reminder.features.reminders.details.ReminderDetailsFragment
import fish.schedule.todo.reminder.features.reminders.details.SelectDaysContainer
import fish.schedule.todo.reminder.features.reminders.dueReminder
import fish.schedule.todo.reminder.features.reminders.newDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ReminderListTest {
    @Before
    fun freshStart() = newDatabase()

    private fun open() = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://reminders")))

    /**
     * Measuring and laying out at 1080 by 1920 makes RecyclerView attach its rows. Children
     * without a title view are filtered out, so only reminder rows are returned.
     */
    private fun MainActivity.rows(): List<View> = (shown()!!.find<RecyclerView>(R.id.recyclerview)).let { list ->
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.title) != null }
    }

    private fun stored() = runBlocking { ReflogApp.database.reminderDao.getReminders() }

    @Test
    fun aReminderIsCreatedEditedAndDeletedFromTheList() {
        val activity = open()
        val list = activity.shown()!!
        assertTrue(list is ReminderListFragment)
        list.find<View>(R.id.add_cta).performClick()
        ShadowLooper.idleMainLooper()
        // Both the fragment swap and its container turning visible are awaited before any field is
        // typed into.
        waitFor { activity.shown() is ReminderDetailsFragment && activity.shown()!!.find<View>(R.id.container).visibility == View.VISIBLE }
        val editor = activity.shown()!!
        editor.find<EditText>(R.id.title).setText("Stretch")
        // Opens the time picker. The next line sets 7:30 and confirms it, which is stored as 7 *
        // 3600 + 30 * 60 = 27000 seconds of day.
        editor.find<View>(R.id.reminder_time).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30); getButton(TimePickerDialog.BUTTON_POSITIVE).performClick() }
        // Every weekday toggle is clicked once, and then the first one again. Since exactly one
        // day is left on, as asserted below, a new reminder must start with all seven days on.
        val days = editor.find<SelectDaysContainer>(R.id.repetition_days)
        (0 until 7).map { (days.getChildAt(it) as ViewGroup).getChildAt(0) }.forEach { it.performClick() }
        ((days.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // Turning on note creation is stored as createNoteWhenDone = 1.
        editor.find<View>(R.id.reminder_create_log).performClick()
        editor.find<View>(R.id.done_cta).performClick()
        waitFor { activity.shown() is ReminderListFragment && stored().isNotEmpty() }

        val saved = stored().single()
        assertEquals("Stretch", saved.title)
        assertEquals(7 * 3600 + 30 * 60, saved.secondsOfDay)
        assertEquals(1, RepetitionRule.decode(saved.metadata).days.count { it == 1 })
        assertEquals(1, saved.createNoteWhenDone)
        // Saving arms one alarm for the new reminder.
        waitFor { alarms().size == 1 }

        waitFor { activity.rows().isNotEmpty() }
        activity.rows().single().performClick()
        waitFor { activity.shown() is ReminderDetailsFragment && activity.shown()!!.find<EditText>(R.id.title).text.toString() == "Stretch" }
        activity.shown()!!.find<EditText>(R.id.title).setText("Stretch well")
        // Going back, rather than pressing done, also saves the edited title.
        activity.onBackPressed()
        waitFor { activity.shown() is ReminderListFragment && stored().single().title == "Stretch well" }

        waitFor { activity.rows().isNotEmpty() }
        activity.rows().single().findViewById<View>(R.id.reminder_delete).performClick()
        // Deleting from the row removes both the stored reminder and its alarm.
        waitFor { stored().isEmpty() && alarms().isEmpty() }
    }

    @Test
    fun aFourthReminderMeetsTheFreeQuota() {
        // Three reminders are stored beforehand, so adding a fourth shows a dialog and leaves the
        // list in place.
        runBlocking { (1..3).forEach { ReflogApp.database.reminderDao.insert(dueReminder("r$it")) } }
        val activity = open()
        waitFor { activity.rows().size == 3 }
        activity.shown()!!.find<View>(R.id.add_cta).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        assertTrue(activity.shown() is ReminderListFragment)
    }

    @Test
    fun aReminderNeedsATitleAndADay() {
        val activity = open()
        activity.shown()!!.find<View>(R.id.add_cta).performClick()
        waitFor { activity.shown() is ReminderDetailsFragment && activity.shown()!!.find<View>(R.id.container).visibility == View.VISIBLE }
        val editor = activity.shown()!!
        // Pressing done with an empty title keeps the editor open.
        editor.find<View>(R.id.done_cta).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.shown() is ReminderDetailsFragment)
        editor.find<EditText>(R.id.title).setText("Stretch")
        // Clicking all seven toggles turns every day off, so done still keeps the editor open and
        // nothing is stored.
        val days = editor.find<SelectDaysContainer>(R.id.repetition_days)
        (0 until 7).map { (days.getChildAt(it) as ViewGroup).getChildAt(0) }.forEach { it.performClick() }
        editor.find<View>(R.id.done_cta).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.shown() is ReminderDetailsFragment)
        assertTrue(stored().isEmpty())
    }
}
