package fish.schedule.todo.reminder.features.bookmarks.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** Where a bookmark editor was opened from. */
enum class BookmarkOrigin {
    LIST,
    BOARD,
    TIMELINE;

    fun isFromList(): Boolean = this == LIST
}

/** A bookmark's editor: an existing one (its id), or a new one from origin. */
class BookmarkPath(
    val existing: String? = null,
    val origin: BookmarkOrigin = BookmarkOrigin.LIST,
    val boardListId: String? = null,
) : Path<Fragment>() {
    override fun createFragment(): Fragment = BookmarkFragment()

    override fun key(): String = "bookmark"

    override fun args(): Bundle = Bundle().apply {
        putString("id", existing)
        putString("origin", origin.name)
        putString("board_list_id", boardListId)
    }

    companion object {
        fun fromArgs(args: Bundle?): BookmarkPath = BookmarkPath(
            args?.getString("id"),
            args?.getString("origin")?.let { BookmarkOrigin.valueOf(it) } ?: BookmarkOrigin.LIST,
            args?.getString("board_list_id"),
        )
    }
}
