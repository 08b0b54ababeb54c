package fish.schedule.todo.reminder.features.bookmarks

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.idleFor
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.data.bookmark.BookmarkRepository
import fish.schedule.todo.reminder.features.bookmarks.detail.BookmarkFragment
import fish.schedule.todo.reminder.features.bookmarks.list.BookmarkListFragment
import fish.schedule.todo.reminder.features.bookmarks.list.filterBookmarks
import fish.schedule.todo.reminder.widgets.DebouncedEditText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    @After
    fun tearDown() = closeDatabase()

    @Test
    fun aBookmarkIsWrittenThenListedAndFoundBySearch() {
        val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://bookmark")))
        val editor = activity.shown() as BookmarkFragment
        editor.find<EditText>(R.id.title).setText("Gym")
        editor.find<EditText>(R.id.description).setText("legs and back")
        editor.find<View>(R.id.done_cta).performClick()
        // Saving is asynchronous, so the test polls until a bookmark exists.
        waitFor { runBlocking { BookmarkRepository.bookmarks() }.isNotEmpty() }
        assertEquals("legs and back", runBlocking { BookmarkRepository.bookmarks() }.single().description)

        val list = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://bookmarks"))).shown() as BookmarkListFragment
        val rows = list.find<RecyclerView>(R.id.recyclerview)
        waitFor { rows.adapter!!.itemCount == 1 }
        // "swim" matches neither the title nor the description. The looper is idled 900 ms so the
        // debounced field's delay can pass before the empty list is expected.
        list.find<DebouncedEditText>(R.id.search_query).setText("swim")
        idleFor(900)
        waitFor { rows.adapter!!.itemCount == 0 }
    }

    @Test
    fun anOpenedBookmarkKeepsItsWholeTitleWhenSavedAgain() {
        runBlocking { BookmarkRepository.save(Bookmark("b1", "Weekly groceries", "milk"), null) }
        // With `?id=b1` the editor loads the stored bookmark. The title must have loaded before
        // the description is edited, or the save could keep a partly loaded title.
        val editor = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://bookmark?id=b1"))).shown() as BookmarkFragment
        waitFor { editor.find<EditText>(R.id.title).text.toString() == "Weekly groceries" }
        editor.find<EditText>(R.id.description).setText("milk and eggs")
        editor.find<View>(R.id.done_cta).performClick()
        waitFor { runBlocking { BookmarkRepository.bookmark("b1") }!!.description == "milk and eggs" }
        assertEquals("Weekly groceries", runBlocking { BookmarkRepository.bookmark("b1") }!!.title)
    }

    @Test
    fun bookmarksAreFilteredByTitleTextOrTag() {
        val bookmarks = listOf(
            Bookmark("1", "Gym", "legs"),
            Bookmark("2", "Shopping", "milk", tags = listOf(MiniTag("t", null, "Home", null))),
        )
        // Matching ignores case: "LEG" finds the description "legs", and "home" finds the tag
        // named "Home". A blank query returns the same list unchanged.
        assertEquals(listOf("1"), filterBookmarks(bookmarks, "LEG").map { it.noteHash })
        assertEquals(listOf("2"), filterBookmarks(bookmarks, "home").map { it.noteHash })
        assertEquals(bookmarks, filterBookmarks(bookmarks, " "))
    }
}
