package fish.schedule.todo.reminder.features.bookmarks.list

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** The bookmark list: a tap opens a bookmark, its "use" button makes a note from it. */
open class BookmarkSelectionHost : Path<Fragment>() {
    override fun createFragment(): Fragment = BookmarkListFragment()

    override fun key(): String = "bookmarks"
}

/** The list opened to fill a new note at target from a bookmark. */
class NoteSelectionHost(private val target: ZonedDateTime, private val query: String = "") : BookmarkSelectionHost() {
    fun target(): ZonedDateTime = target

    fun query(): String = query

    override fun key(): String = "bookmarks_for_note"

    override fun args(): Bundle = Bundle().apply {
        putLong("target", target.toInstant().toEpochMilli())
        putString("query", query)
    }

    companion object {
        fun fromArgs(args: Bundle?): NoteSelectionHost = NoteSelectionHost(
            args?.getLong("target")?.takeIf { it != 0L }?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()) } ?: ZonedDateTime.now(),
            args?.getString("query").orEmpty()
        )
    }
}

/** The list opened to pick a bookmark, each pick confirmed first. */
class ConfirmSelectionHost : BookmarkSelectionHost() {
    override fun key(): String = "bookmarks_confirm"
}
