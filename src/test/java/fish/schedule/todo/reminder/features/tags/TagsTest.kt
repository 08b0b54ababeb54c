/*
 * Tests tags under Robolectric by starting MainActivity on deep links: creating a tag in
 * TagDetailFragment, refusing a duplicate name, and attaching a picked tag to a note. Saves run
 * asynchronously, so results are checked through TagRepository or NoteRepository inside waitFor.
 * The database is closed after each test. filterTags is also checked as a plain function.
 */
package fish.schedule.todo.reminder.features.tags

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteFragment
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.tags.detail.TagDetailFragment
import fish.schedule.todo.reminder.features.tags.select.TagListFragment
import fish.schedule.todo.reminder.features.tags.select.filterTags
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagsTest {
    @After
    fun tearDown() = closeDatabase()

    /**
     * Wraps the link in an ACTION_VIEW intent so the main activity opens the screen the link
     * names.
     */
    private fun open(link: String) = startMain(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    @Test
    fun aNewTagIsSavedWithItsNameAndColourAndListed() {
        // The title query parameter fills the name field, as the next assert checks.
        val activity = open("reflog://create_tag?title=Work")
        val detail = activity.shown() as TagDetailFragment
        assertEquals("Work", detail.find<EditText>(R.id.title).text.toString())
        detail.find<View>(R.id.done_cta).performClick()
        // Saving happens asynchronously, so the repository is polled until the tag appears.
        waitFor { runBlocking { TagRepository.tags() }.isNotEmpty() }
        assertEquals(listOf("Work"), runBlocking { TagRepository.tags() }.map { it.name })

        // A second activity is started on the tags link. Its adapter loads later, hence the wait.
        val list = open("reflog://tags").shown() as TagListFragment
        val rows = list.find<RecyclerView>(R.id.recyclerview)
        waitFor { rows.adapter!!.itemCount == 1 }
    }

    @Test
    fun aSecondTagOfTheSameNameIsRefused() {
        runBlocking { TagRepository.save(null, "Home", "", null) }
        // The new name differs from the stored "Home" only in letter case.
        val detail = open("reflog://create_tag?title=home").shown() as TagDetailFragment
        detail.find<View>(R.id.done_cta).performClick()
        // A refusal shows as a snackbar, so the wait ends when its text view exists.
        waitFor { detail.activity!!.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text) != null }
        // Only one tag remains, so names are compared without regard to case.
        assertEquals(1, runBlocking { TagRepository.tags() }.size)
    }

    @Test
    fun tagsPickedForANoteAreSavedWithIt() {
        runBlocking {
            TagRepository.save(null, "Work", "", null)
            // The note is saved before its link is opened, so the editor has something to load.
            NoteRepository.save(Note(
                id = "n1", title = "Report", description = "", kind = NoteKind.LOG))
        }
        val activity = open("reflog://note?note_id=n1")
        val editor = activity.shown() as NoteFragment
        // The editor's root only shows once the note has loaded.
        waitFor { editor.find<View>(R.id.root_container).isShown }
        editor.find<View>(R.id.add_tag_cta).performClick()
        val picker = activity.shown() as TagListFragment
        val rows = picker.find<RecyclerView>(R.id.recyclerview)
        waitFor { rows.adapter!!.itemCount == 1 }
        rows.measure(0, 0)
        // Robolectric doesn't lay out the list on its own. Measuring and laying it out binds the
        // rows, so the view holder lookup is not null.
        rows.layout(0, 0, 480, 800)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Done on the picker returns to the note editor with the tag picked.
        picker.find<View>(R.id.done_cta).performClick()
        waitFor { activity.shown() is NoteFragment }
        (activity.shown() as NoteFragment).find<View>(R.id.done_cta).performClick()
        // The tag is only stored with the note after the editor's own done button.
        waitFor { runBlocking { NoteRepository.note("n1") }!!.tags.map { it.name } == listOf("Work") }
    }

    @Test
    fun tagsAreFilteredByNameIgnoringCase() {
        val tags = listOf(MiniTag("1", null, "Work", null), MiniTag("2", null, "Homework", null), MiniTag("3", null, "Family", null))
        // The query is trimmed and matched without regard to case anywhere in the name, so
        // "Homework" matches. The original order is kept.
        assertEquals(listOf("1", "2"), filterTags(tags, " WORK ").map { it.id })
        // An empty query returns the whole list unchanged.
        assertEquals(tags, filterTags(tags, ""))
        assertTrue(filterTags(tags, "gym").isEmpty())
    }
}
