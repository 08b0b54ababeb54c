/*
 * Shows a two-item dialog titled with the bookmark's title. On a pick, it hands navigate a
 * NotePath for a new entry dated now and tied to the bookmark. Routing is left to the caller's
 * navigate, and nothing is saved here.
 */
package fish.schedule.todo.reminder.shared.bookmarks

import android.content.Context
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.features.note.NoteContent
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.note.NoteSource
import lib.toolkit.router.Path
import org.threeten.bp.ZonedDateTime

/** Makes a note or a task for today from a bookmark, after asking which. */
class ExportOptions(private val context: Context, private val navigate: (Path<*>) -> Unit) {
    fun export(bookmark: Bookmark) {
        AlertDialog.Builder(context)
            .setTitle(bookmark.title)
            .setItems(arrayOf(context.getString(R.string.bookmark_export_note), context.getString(R.string.bookmark_export_task))) { _, which ->
                val kind = if (which == 0) NoteKind.LOG else NoteKind.TASK
                // bookmarkId carries the bookmark's noteHash, and source BOOKMARK marks where the
                // entry came from.
                navigate(NotePath(content = NoteContent(kind = kind), date = ZonedDateTime.now(), source = NoteSource.BOOKMARK, bookmarkId = bookmark.noteHash))
            }
            .show()
    }
}
