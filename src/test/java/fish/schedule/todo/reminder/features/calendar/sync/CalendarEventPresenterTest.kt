/*
 * Checks that the calendar event sheet toggles an imported instance between done and not done, and
 * that the timeline shows the done state. One device event is imported through `CalendarTesting`,
 * then the standalone instance activity is opened twice. Between the taps, the test reads the
 * stored status from `CalendarEventRepository` and builds timeline rows from `TimelineDataSource`.
 */
package fish.schedule.todo.reminder.features.calendar.sync

import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.data.CalendarEventRepository
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.deviceEvent
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.imported
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.unown
import fish.schedule.todo.reminder.features.calendar.widgets.StandaloneCalendarEventInstanceActivity
import fish.schedule.todo.reminder.features.timeline.TimelineDataSource
import fish.schedule.todo.reminder.features.timeline.TimelineItem
import fish.schedule.todo.reminder.features.timeline.TimelineListOptions
import fish.schedule.todo.reminder.features.timeline.TimelineSettings
import fish.schedule.todo.reminder.features.timeline.builder.TimelineListBuilder
import fish.schedule.todo.reminder.util.DateFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class CalendarEventPresenterTest {
    @After
    fun tearDown() {
        unown()
        closeDatabase()
    }

    /** Opens the instance's sheet and taps its button once it knows the status; answers the button's text. */
    private fun tapDone(id: Long): String {
        // Starts the standalone activity with the instance id extra. The done button is enabled
        // only once the status is known, so the test waits for that.
        val activity = Robolectric.buildActivity(
            StandaloneCalendarEventInstanceActivity::class.java, Intent().putExtra("calendar_event_instance_id", id)
        ).setup().get()
        waitFor { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.findViewById<TextView>(R.id.done_cta)?.isEnabled == true }
        val button = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.done_cta)
        // The label is read before the click, because the click changes the status and finishes
        // the activity.
        val text = button.text.toString()
        button.performClick()
        waitFor { activity.isFinishing }
        return text
    }

    /**
     * Looks up the instance's stored status in the repository's map by instance id; the result is
     * null when no status is stored.
     */
    private fun status(id: Long) = runBlocking { CalendarEventRepository.getInstance().getStatuses()[id] }

    @Test
    fun theSheetMarksAnInstanceDoneAndNotDoneAgainAndTheTimelineShowsIt() {
        deviceEvent("Dentist", LocalDate.now().atTime(15, 0))
        val id = imported().id

        // The first tap is labelled "Mark as done" and stores `STATUS_DONE`.
        assertEquals("Mark as done", tapDone(id))
        assertEquals(CalendarEventPresenter.STATUS_DONE, status(id))
        val app = RuntimeEnvironment.getApplication()
        // Builds timeline rows with all three list options on. Only entry rows are kept, and the
        // one for "Dentist" must be marked done.
        val rows = TimelineListBuilder(app, DateFormatter.getInstance(app), TimelineListOptions(true, true, true))
            .build(runBlocking { TimelineDataSource().load() }, TimelineSettings())
        assertEquals(listOf("Dentist" to true), rows.filterIsInstance<TimelineItem.Entry>().map { it.title to it.isDone })

        // The second tap is labelled "Mark as not done" and stores `STATUS_NONE` again.
        assertEquals("Mark as not done", tapDone(id))
        assertEquals(CalendarEventPresenter.STATUS_NONE, status(id))
    }
}
