/*
 * Tests note search two ways. In the first, notes are saved, the launcher switches to its second
 * tab, a query goes into the debounced field, and the test reads the one row the results list
 * shows. In the second, NoteSearch's matching rules are checked directly: a note matches only when
 * every word of the query appears in its title, description or tags, ignoring case and extra
 * spaces, and a blank query matches nothing. The database is closed after each test.
 */
package fish.schedule.todo.reminder.features.search

import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.idleFor
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.widgets.DebouncedEditText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @After
    fun tearDown() = closeDatabase()

    private fun note(id: String, title: String, description: String = "", tags: List<MiniTag> = emptyList()) =
        Note(id = id, title = title, description = description, kind = NoteKind.LOG, tags = tags)

    @Test
    fun theSearchTabListsTheNotesThatMatchTheQuery() {
        runBlocking {
            NoteRepository.save(note("n1", "Buy milk"))
            NoteRepository.save(note("n2", "Call the bank", "about the loan"))
        }
        val activity = startMain()
        // The cast on the next line fails unless tapping the second tab shows a SearchFragment.
        activity.getBottomNavigationBar().getChildAt(1).performClick()
        val search = activity.shown() as SearchFragment

        // Only n2 has both bank and loan, so upper case in the query must not stop the match.
        search.find<DebouncedEditText>(R.id.search_query).setText("BANK loan")
        // The field is debounced, so the clock is moved on before results are expected.
        idleFor(900)
        val results = search.find<RecyclerView>(R.id.search_recyclerview)
        waitFor { results.adapter!!.itemCount == 1 }
        // Measuring and laying out the list by hand makes it bind rows, so a view holder exists
        // for position 0.
        results.measure(0, 0)
        results.layout(0, 0, 480, 800)
        assertEquals("Call the bank", results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.title).text.toString())
    }

    @Test
    fun aNoteMatchesWhenEveryWordIsInItsTextOrTags() {
        val work = MiniTag("t1", null, "Work", null)
        val note = note("n1", "Quarterly report", "send to Anna", listOf(work))
        assertTrue(NoteSearch.matches(note, "report"))
        // Extra spaces and upper case in the query do not stop a match, and words may come in any
        // order.
        assertTrue(NoteSearch.matches(note, "  ANNA   quarterly "))
        // The word work matches through the note's tag, not its text.
        assertTrue(NoteSearch.matches(note, "work report"))
        assertFalse(NoteSearch.matches(note, "report budget"))
        assertFalse(NoteSearch.matches(note, "   "))
        // Of the two notes, only n1 carries tag t1.
        assertEquals(listOf("n1"), NoteSearch.withTag(listOf(note, note("n2", "other")), "t1").map { it.id })
    }
}
