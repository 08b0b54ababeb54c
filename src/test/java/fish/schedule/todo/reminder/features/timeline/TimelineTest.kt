/*
 * Tests TimelineFragment under Robolectric. Notes are saved through NoteRepository and
 * MainActivity is started on the timeline, whose rows are read after a forced layout. The tests
 * cover day headers, marking a task done, showing a single day picked in the calendar header,
 * deleting a selection together, hiding notes through ConfigurationFragment, and a device calendar
 * event with its sheet. The database is closed before and after each test, with unown called first
 * in tearDown.
 */
package fish.schedule.todo.reminder.features.timeline

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.calendar.CalendarHeader
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.deviceEvent
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.unown
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.timeline.configuration.ConfigurationFragment
import fish.schedule.todo.reminder.util.DateUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class TimelineTest {
    /**
     * Captured when the test instance is built, so every date in a test is counted from the same
     * day.
     */
    private val today = LocalDate.now()

    @Before
    fun setUp() = closeDatabase()

    @After
    fun tearDown() {
        unown()
        closeDatabase()
    }

    /**
     * The title is the id, so the same string works for titles and for NoteRepository.note. Every
     * note is at 9:00.
     */
    private fun save(id: String, date: LocalDate, kind: NoteKind = NoteKind.LOG) = runBlocking {
        NoteRepository.save(Note(id = id, title = id, description = "", kind = kind, date = date, time = LocalTime.of(9, 0)))
    }

    private fun RecyclerView.row(position: Int): View {
        // An exact 480 by 2000 layout binds enough rows; !! fails for a position outside what was
        // laid out.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.titles(): List<String> = (0 until adapter!!.itemCount).map {
        val row = row(it)
        (row.findViewById<TextView>(R.id.title) ?: row as TextView).text.toString()
    }

    @Test
    fun notesShowByDayAndAPickedDayShowsAlone() {
        save("call mum", today)
        save("pay rent", today.plusDays(1), NoteKind.TASK)
        val timeline = startMain().shown() as TimelineFragment
        val list = timeline.find<RecyclerView>(R.id.recyclerview)
        // Two day headers plus two notes.
        waitFor { list.adapter!!.itemCount == 4 }
        assertEquals(listOf("Today", "call mum", "Tomorrow", "pay rent"), list.titles())

        // A task's box marks it done.
        list.row(3).findViewById<CheckBox>(R.id.checkbox).performClick()
        waitFor { runBlocking { NoteRepository.note("pay rent") }!!.isDone }

        // The week is built with the device's first day, so today's index matches the child
        // position in the header.
        val week = DateUtils.weekOf(today, DateUtils.firstDayOfWeek(timeline.requireContext()))
        timeline.find<CalendarHeader>(R.id.header).getChildAt(week.indexOf(today)).performClick()
        // A picked day shows alone: its header and its one note.
        waitFor { list.adapter!!.itemCount == 2 }
        assertTrue(timeline.find<View>(R.id.date_header).isShown)
        // The next button moves the picked day to tomorrow.
        timeline.find<View>(R.id.date_next).performClick()
        waitFor { list.titles() == listOf("Tomorrow", "pay rent") }

        // Back leaves the picked day, so the full timeline returns and the date header hides.
        timeline.requireActivity().onBackPressed()
        waitFor { list.adapter!!.itemCount == 4 }
        assertFalse(timeline.find<View>(R.id.date_header).isShown)
    }

    @Test
    fun selectedNotesAreDeletedTogether() {
        save("a", today)
        save("b", today)
        save("c", today)
        val timeline = startMain().shown() as TimelineFragment
        val list = timeline.find<RecyclerView>(R.id.recyclerview)
        waitFor { list.adapter!!.itemCount == 4 }
        // Row 0 is the Today header. A long click on row 1 starts the selection with "a", and a
        // click on row 2 adds "b".
        list.row(1).performLongClick()
        list.row(2).performClick()
        val bar = timeline.find<View>(R.id.bulk_options_container)
        assertTrue(bar.isShown)
        // The delete option is found by its tag in the bulk bar.
        bar.findViewWithTag<View>("DELETE").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The header and "c" remain.
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("c"), runBlocking { NoteRepository.notes() }.map { it.id })
        assertFalse(bar.isShown)
    }

    @Test
    fun theConfigurationHidesNotesFromTheTimeline() {
        save("note", today)
        save("task", today, NoteKind.TASK)
        val activity = startMain()
        val timeline = activity.shown() as TimelineFragment
        val toolbar = timeline.find<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The menu item with id 2 opens an options dialog. Its item at position 2 must open
        // ConfigurationFragment, as the cast that follows requires.
        toolbar.menu.performIdentifierAction(2, 0)
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        options.listView.performItemClick(null, 2, 2)
        val configuration = activity.shown() as ConfigurationFragment
        // The checkbox is checked only once the saved settings have loaded.
        waitFor { configuration.find<CheckBox>(R.id.config_notes).isChecked }
        configuration.find<CheckBox>(R.id.config_notes).performClick()
        // The setting is read right after the click with no wait, so the change is stored at once.
        assertFalse(TimelineSettings.load().notes)

        activity.onBackPressed()
        val list = (activity.shown() as TimelineFragment).find<RecyclerView>(R.id.recyclerview)
        // The adapter may not be set yet right after going back, hence the safe call.
        waitFor { list.adapter?.itemCount == 2 }
        // With notes hidden, only the task stays under the day header.
        assertEquals(listOf("Today", "task"), list.titles())
    }

    @Test
    fun anEventTheLauncherImportsShowsOnItsDayAndOpensItsSheet() {
        save("call mum", today)
        // The event is at 10:00, after the 9:00 note, so it comes after it in the list.
        deviceEvent("Standup", today.atTime(10, 0))
        val timeline = startMain().shown() as TimelineFragment
        val list = timeline.find<RecyclerView>(R.id.recyclerview)
        // The day header, the note and the event.
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("Today", "call mum", "Standup"), list.titles())

        list.row(2).performClick()
        waitFor { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("Standup", sheet.findViewById<TextView>(R.id.title).text.toString())
        // The calendar name is filled in later than the title, so it is waited for.
        waitFor { sheet.findViewById<TextView>(R.id.calendar).text.toString() == "Work" }
    }
}
