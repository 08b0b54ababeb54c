/*
 * Tests the repeating tasks list and editor under Robolectric, opened through the repeating tasks
 * deep link. Each test gets a new database and records "recurring_task_info_seen" before any
 * screen opens. rows forces a layout and returns the task rows. editor waits until the editor's
 * time option is filled. The tests cover creating a task and its 31 timeline instances, changing
 * the repetition through the selector and confirming it, and the dialog shown on a fourth task.
 */
package fish.schedule.todo.reminder.features.task.repeating.list

import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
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
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.newDatabase
import fish.schedule.todo.reminder.features.task.repeating.TaskRepetitionSelectorFragment
import fish.schedule.todo.reminder.features.task.repeating.details.RepeatingTaskFragment
import fish.schedule.todo.reminder.features.task.repeating.repeatingTask
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class RepeatingTasksTest {
    @Before
    fun freshStart() {
        newDatabase()
        // Recorded in setUp, so it is in place before the list opens in every test.
        UserAnalytics.getInstance().track("recurring_task_info_seen")
    }

    private val dao get() = ReflogApp.database.repeatingTaskDao

    private fun open() = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://repeating_tasks")))

    /**
     * The list is laid out at a fixed size so its children exist. Children without a title view
     * are left out, so only task rows are returned.
     */
    private fun MainActivity.rows(): List<View> = shown()!!.find<RecyclerView>(R.id.recyclerview).let { list ->
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.title) != null }
    }

    private fun MainActivity.editor(): RepeatingTaskFragment {
        // as? gives null while another screen is on top, so the wait keeps polling until the
        // editor has filled its time option.
        waitFor { (shown() as? RepeatingTaskFragment)?.view?.findViewById<TextView>(R.id.option_assign_time)?.text?.isNotEmpty() == true }
        return shown() as RepeatingTaskFragment
    }

    @Test
    fun aNewRepeatingTaskMakesItsTasksOnTheTimeline() {
        val activity = open()
        assertTrue(activity.shown() is RepeatingTaskListFragment)
        activity.shown()!!.find<View>(R.id.add_cta).performClick()
        val editor = activity.editor()
        editor.find<EditText>(R.id.title).setText("Water the plants")
        editor.find<View>(R.id.option_assign_time).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(8, 0); getButton(TimePickerDialog.BUTTON_POSITIVE).performClick() }
        editor.find<View>(R.id.done_cta).performClick()
        // Done saves asynchronously and returns to the list, so the wait covers both.
        waitFor { activity.shown() is RepeatingTaskListFragment && runBlocking { dao.getTasks() }.isNotEmpty() }

        val task = runBlocking { dao.getTasks() }.single()
        assertEquals("Water the plants", task.title)
        // 8:00 is stored as seconds of the day: 8 * 3600 = 28800.
        assertEquals(8 * 3600, task.secondsOfDay)
        val instances = runBlocking { dao.getInstances(task.id) }
        // Today plus the next 30 days gives 31 instances, the same count as the worker test.
        assertEquals(31, instances.size)
        // Each instance's note carries the task's title.
        assertEquals("Water the plants", runBlocking { ReflogApp.database.noteDao.getNote(instances[0].taskId) }!!.title)
        waitFor { activity.rows().size == 1 }
    }

    @Test
    fun theRepetitionPickedComesBackToTheEditorAndAChangeIsConfirmed() {
        runBlocking { dao.insert(repeatingTask("daily", LocalDate.now())) }
        val activity = open()
        waitFor { activity.rows().size == 1 }
        // Tapping the row opens the editor for that task.
        activity.rows().single().performClick()
        val editor = activity.editor()
        editor.find<View>(R.id.repetition_container).performClick()
        ShadowLooper.idleMainLooper()
        // The repetition row pushes the selector over the editor.
        val selector = activity.shown() as TaskRepetitionSelectorFragment
        val types = selector.find<RadioGroup>(R.id.repetition_types)
        types.check((0 until types.childCount).map { types.getChildAt(it) }.first { it.tag == RepetitionType.MONTHLY }.id)
        selector.find<View>(R.id.done_cta).performClick()
        // Done on the selector pops back to the editor, so editor is fetched and waited for again.
        val back = activity.editor()
        waitFor { back.find<TextView>(R.id.option_assign_repetition).text.toString() == "Every month" }

        back.find<View>(R.id.done_cta).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The mode is stored as the lowercase name.
        waitFor { runBlocking { dao.getTasks() }.single().mode == "monthly" }
    }

    @Test
    fun aSecondRepetitionPickedReplacesTheFirst() {
        runBlocking { dao.insert(repeatingTask("daily", LocalDate.now())) }
        val activity = open()
        waitFor { activity.rows().size == 1 }
        activity.rows().single().performClick()
        var editor = activity.editor()
        // Each pass picks a type, returns to the editor and waits for that type's label, so the
        // second pick is made over the first.
        for ((type, label) in listOf(RepetitionType.MONTHLY to "Every month", RepetitionType.YEARLY to "Every year")) {
            editor.find<View>(R.id.repetition_container).performClick()
            ShadowLooper.idleMainLooper()
            val selector = activity.shown() as TaskRepetitionSelectorFragment
            val types = selector.find<RadioGroup>(R.id.repetition_types)
            types.check((0 until types.childCount).map { types.getChildAt(it) }.first { it.tag == type }.id)
            selector.find<View>(R.id.done_cta).performClick()
            // editor is fetched again after each return, because the screen on top may be a new
            // fragment.
            editor = activity.editor()
            waitFor { editor.find<TextView>(R.id.option_assign_repetition).text.toString() == label }
        }

        editor.find<View>(R.id.done_cta).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only the last pick, yearly, is saved.
        waitFor { runBlocking { dao.getTasks() }.single().mode == "yearly" }
    }

    @Test
    fun aFourthRepeatingTaskMeetsTheFreeQuota() {
        // Three tasks with distinct ids make three rows.
        runBlocking { (1..3).forEach { dao.insert(repeatingTask("daily", LocalDate.now(), id = "t$it")) } }
        val activity = open()
        waitFor { activity.rows().size == 3 }
        activity.shown()!!.find<View>(R.id.add_cta).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        // A fourth add shows a dialog and opens no editor, so the list stays on top.
        assertTrue(activity.shown() is RepeatingTaskListFragment)
    }
}
