package fish.schedule.todo.reminder.features.task.repeating.details

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** Whether a new task is made from a bookmark (a template) that stays bookmarked. */
data class BookmarkState(val isBookmarked: Boolean)

/**
 * The repeating task editor: an existing task (taskId), or a new one, made from a bookmark or a
 * note when one is named.
 */
class RepeatingTaskPath(
    private val taskId: String? = null,
    private val bookmarkId: String? = null,
    private val noteId: String? = null,
) : Path<Fragment>() {
    override fun createFragment(): Fragment = RepeatingTaskFragment()

    override fun key(): String = "repeating_task"

    override fun args(): Bundle = Bundle().apply {
        putString("task_id", taskId)
        putString("bookmark_id", bookmarkId)
        putString("note_id", noteId)
    }

    fun taskId(): String? = taskId

    fun bookmarkSource(): String? = bookmarkId

    fun noteSource(): String? = noteId

    fun bookmarkState(): BookmarkState? = bookmarkId?.let { BookmarkState(true) }
}
