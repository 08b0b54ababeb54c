package fish.schedule.todo.reminder.features.note

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** The text a new note starts with, and how it came in. */
data class NoteContent(
    val title: String? = null,
    val note: String? = null,
    val kind: NoteKind = NoteKind.LOG,
    val isInEditMode: Boolean = true,
    val wasShared: Boolean = false,
    val boardListId: String? = null,
    val bookmarkId: String? = null,
)

/** Where a note editor was opened from. */
enum class NoteSource {
    TIMELINE,
    BOARD,
    BOOKMARK,
    SHARE,
    SHORTCUT;

    fun isBookmarked(): Boolean = this == BOOKMARK

    /** A note saved from outside the app (shared text) is confirmed with a message. */
    fun isSaved(): Boolean = this == SHARE
}

/**
 * The note editor: an existing note (noteId), or a new one with its starting text, kind, day
 * and board list; bookmarkId names the template a new note is filled from.
 */
class NotePath(
    private val noteId: String? = null,
    val content: NoteContent? = null,
    val boardId: String? = null,
    private val date: ZonedDateTime? = null,
    private val source: NoteSource? = null,
    val bookmarkId: String? = null,
) : Path<Fragment>() {
    companion object {
        fun fromArgs(args: Bundle?): NotePath = NotePath(
            noteId = args?.getString("note_id"),
            content = args?.takeIf { it.containsKey("kind") }?.let {
                NoteContent(it.getString("title"), it.getString("text"), NoteKind.valueOf(it.getString("kind")!!),
                    it.getBoolean("edit", true), it.getBoolean("shared"))
            },
            boardId = args?.getString("board_id"),
            date = args?.takeIf { it.containsKey("date") }
                ?.let { Instant.ofEpochMilli(it.getLong("date")).atZone(ZoneId.systemDefault()) },
            source = args?.getString("source")?.let { NoteSource.valueOf(it) },
            bookmarkId = args?.getString("bookmark_id"),
        )
    }

    fun noteId(): String? = noteId

    fun kind(): NoteKind = content?.kind ?: NoteKind.LOG

    fun date(): ZonedDateTime? = date

    /** The starting text, with the board list and the bookmark a new note takes. */
    fun text(): NoteContent = (content ?: NoteContent()).copy(boardListId = boardId, bookmarkId = bookmarkId)

    /** A shared text counts as coming from a share even when no source was given. */
    fun source(): NoteSource? = source ?: if (content?.wasShared == true) NoteSource.SHARE else null

    override fun createFragment(): Fragment = NoteFragment()

    override fun key(): String = "note"

    override fun args(): Bundle = Bundle().apply {
        noteId?.let { putString("note_id", it) }
        content?.let {
            putString("title", it.title)
            putString("text", it.note)
            putString("kind", it.kind.name)
            putBoolean("edit", it.isInEditMode)
            putBoolean("shared", it.wasShared)
        }
        boardId?.let { putString("board_id", it) }
        date?.let { putLong("date", it.toInstant().toEpochMilli()) }
        source?.let { putString("source", it.name) }
        bookmarkId?.let { putString("bookmark_id", it) }
    }
}
