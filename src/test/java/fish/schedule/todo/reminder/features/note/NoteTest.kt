package fish.schedule.todo.reminder.features.note

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.data.bookmark.BookmarkRepository
import fish.schedule.todo.reminder.features.checklist.ChecklistData
import fish.schedule.todo.reminder.features.checklist.ChecklistItem
import fish.schedule.todo.reminder.features.checklist.ChecklistRepository
import fish.schedule.todo.reminder.features.checklist.ChecklistSnapshot
import fish.schedule.todo.reminder.features.receiver.IntentReceiverActivity
import fish.schedule.todo.reminder.features.shortcuts.ShortcutWrapperActivity
import fish.schedule.todo.reminder.features.timeline.TimelineFragment
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class NoteTest {
    // Also before: one that an earlier test's late work opened again stays with that test.
    @Before
    fun setUp() = closeDatabase()

    @After
    fun tearDown() = closeDatabase()

    private fun notes() = runBlocking { NoteRepository.notes() }

    /**
     * Records the onboarding_shown event, then builds the given activity class with the intent
     * retargeted to it, and returns the NoteFragment in fragment_container. The cast fails if
     * another fragment, or none, is there.
     */
    private fun <T : androidx.fragment.app.FragmentActivity> open(type: Class<T>, intent: Intent): NoteFragment {
        UserAnalytics.getInstance().track("onboarding_shown")
        val activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()
        // Idling lets pending fragment transactions commit before the container is looked up.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NoteFragment
    }

    @Test
    fun aTaskAddedFromTheTimelinesMenuIsSavedOnTodayAndShown() {
        val activity = startMain()
        val timeline = activity.shown() as TimelineFragment
        timeline.find<View>(R.id.fab).performClick()
        // The task entry is found by its tag inside the menu, so the fab click above must have
        // opened the menu first.
        timeline.find<View>(R.id.fab_menu).findViewWithTag<View>("task").findViewById<View>(R.id.fab_action).performClick()
        val editor = activity.shown() as NoteFragment
        waitFor { editor.find<View>(R.id.root_container).isShown }
        editor.find<EditText>(R.id.title).setText("Buy milk")
        editor.find<View>(R.id.done_cta).performClick()
        waitFor { notes().isNotEmpty() }
        val note = notes().single()
        assertEquals(NoteKind.TASK, note.kind)
        assertEquals(LocalDate.now(), note.date)
        waitFor { activity.shown() is TimelineFragment }
        val list = (activity.shown() as TimelineFragment).find<RecyclerView>(R.id.recyclerview)
        // Two rows are expected once the task is listed, one more than the single saved note, so
        // this counts adapter rows rather than notes.
        waitFor { list.adapter?.itemCount == 2 }
    }

    @Test
    fun aNoteIsEditedWithAChecklistAndDeleted() {
        runBlocking { NoteRepository.save(Note(id = "n1", title = "Trip", description = "", kind = NoteKind.LOG, date = LocalDate.now())) }
        // The note_id query parameter opens the saved note n1 in the editor; the title check below
        // waits for it to load.
        val activity = startMain(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("reflog://note?note_id=n1")))
        val editor = activity.shown() as NoteFragment
        waitFor { editor.find<EditText>(R.id.title).text.toString() == "Trip" }
        // Clicking the header opens the checklist item sheet, which is picked up as the latest
        // dialog.
        editor.find<View>(R.id.header).performClick()
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.item_title).setText("passport")
        sheet.findViewById<View>(R.id.add_cta).performClick()
        editor.find<EditText>(R.id.description).setText("in May")
        // Leaving with back rather than done must still save both the checklist item and the new
        // description.
        activity.onBackPressed()
        waitFor { runBlocking { ChecklistRepository.noteChecklist("n1") }.items.map { it.title } == listOf("passport") }
        assertEquals("in May", notes().single().description)

        // A second startMain opens the same note again, so the delete path starts from the stored
        // state.
        val again = startMain(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("reflog://note?note_id=n1"))).shown() as NoteFragment
        waitFor { again.find<View>(R.id.root_container).isShown }
        // The next two lines pick the second entry of the more menu and confirm it with the
        // positive button; the deletion shows up as an empty repository.
        again.onOptionSelected("more", again.requireView())
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { notes().isEmpty() }
    }

    @Test
    fun anItemAddedToANotesChecklistJoinsThatChecklist() {
        runBlocking {
            NoteRepository.save(Note(id = "n1", title = "Trip", description = "", kind = NoteKind.LOG, date = LocalDate.now()))
            // Checklist c1 with one item exists before the editor opens, so the item added below
            // must join c1: the size reaches 2 and the id stays c1.
            ChecklistRepository.saveForNote("n1", ChecklistSnapshot(null, ChecklistData("c1", listOf(ChecklistItem("i1", "passport")))))
        }
        val activity = startMain(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("reflog://note?note_id=n1")))
        val editor = activity.shown() as NoteFragment
        waitFor { editor.find<EditText>(R.id.title).text.toString() == "Trip" }
        // This is the add button inside the checklist component, not the header used in the
        // previous test.
        editor.find<View>(R.id.checklist_component).findViewById<View>(R.id.add_cta).performClick()
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.item_title).setText("tickets")
        sheet.findViewById<View>(R.id.add_cta).performClick()
        activity.onBackPressed()
        waitFor { runBlocking { ChecklistRepository.noteChecklist("n1") }.items.size == 2 }
        assertEquals("c1", runBlocking { ChecklistRepository.noteChecklist("n1") }.id)
    }

    @Test
    fun doneAfterEditingANoteWithAReminderToComeClosesTheEditorAndTellsWhenItRings() {
        runBlocking {
            NoteRepository.save(Note(id = "n1", title = "Trip", description = "", kind = NoteKind.LOG, date = LocalDate.now()))
            // The reminder is set for tomorrow at 10:30, so it is still to come when done is
            // pressed.
            NoteReminders.set(RuntimeEnvironment.getApplication(), "n1", ZonedDateTime.now().plusDays(1).withHour(10).withMinute(30))
        }
        val activity = startMain(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("reflog://note?note_id=n1")))
        val editor = activity.shown() as NoteFragment
        waitFor { editor.find<EditText>(R.id.title).text.toString() == "Trip" }
        // The editor's reminder text is read before editing so that the toast can be compared with
        // exactly that string.
        val reminder = editor.find<TextView>(R.id.reminder_text).text.toString()
        editor.find<EditText>(R.id.title).setText("Trip to Rome")
        editor.find<View>(R.id.done_cta).performClick()
        waitFor { activity.shown() is TimelineFragment }
        assertEquals("Trip to Rome", notes().single().title)
        assertEquals(reminder, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDeepLinkedNoteIsSavedOnTheDayItsLinkGives() {
        val day = LocalDate.now().plusDays(3)
        // This is nine o'clock three days ahead in the system zone, as epoch millis. The note must
        // come back with that local date, so the editor's conversion of the millis has to yield
        // that same day.
        val millis = day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val activity = startMain(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("reflog://note?kind=TASK&date=$millis")))
        val editor = activity.shown() as NoteFragment
        waitFor { editor.find<View>(R.id.root_container).isShown }
        editor.find<EditText>(R.id.title).setText("Dentist")
        editor.find<View>(R.id.done_cta).performClick()
        waitFor { notes().isNotEmpty() }
        assertEquals(day, notes().single().date)
    }

    @Test
    fun anEmptyNewNoteIsNotSaved() {
        // The link gives kind=LOG and no title or text, so pressing done must leave the editor
        // without writing a note.
        val activity = startMain(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("reflog://note?kind=LOG")))
        val editor = activity.shown() as NoteFragment
        waitFor { editor.find<View>(R.id.root_container).isShown }
        editor.find<View>(R.id.done_cta).performClick()
        // Waiting for any other screen confirms that the editor closed before the repository is
        // checked.
        waitFor { activity.shown() !is NoteFragment }
        assertTrue(notes().isEmpty())
    }

    @Test
    fun sharedTextAndLauncherShortcutsOpenTheEditor() {
        // A text/plain ACTION_SEND fills the title from EXTRA_SUBJECT and the description from
        // EXTRA_TEXT.
        val shared = open(IntentReceiverActivity::class.java, Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, "Recipe").putExtra(Intent.EXTRA_TEXT, "flour, eggs"))
        waitFor { shared.find<EditText>(R.id.description).text.toString() == "flour, eggs" }
        assertEquals("Recipe", shared.find<EditText>(R.id.title).text.toString())
        shared.find<View>(R.id.done_cta).performClick()
        waitFor { notes().map { it.title } == listOf("Recipe") }

        // The task shortcut is recognised by the editor showing the task title hint.
        val task = open(ShortcutWrapperActivity::class.java, Intent().putExtra("shortcut_type", "task"))
        waitFor { task.find<View>(R.id.root_container).isShown }
        assertEquals(task.getString(R.string.task_title_hint), task.find<EditText>(R.id.title).hint.toString())
    }

    @Test
    fun aBookmarkPickedFromTheListFillsANewNote() {
        runBlocking { BookmarkRepository.save(Bookmark("", "Gym", "legs"), null) }
        val activity = startMain(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("reflog://bookmarks_for_note")))
        val rows = activity.shown()!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { rows.adapter!!.itemCount == 1 }
        // Measuring and laying out the list makes RecyclerView create its rows; without this,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0)
        rows.layout(0, 0, 480, 800)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val editor = activity.shown() as NoteFragment
        waitFor { editor.find<EditText>(R.id.title).text.toString() == "Gym" }
        assertEquals("legs", editor.find<TextView>(R.id.description).text.toString())
    }
}
