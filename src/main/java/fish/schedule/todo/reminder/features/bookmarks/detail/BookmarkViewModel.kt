/*
 * Drives the bookmark editor: dispatch turns each action into a new BookmarkState or a one-off
 * BookmarkEvent. A Source action either loads the stored bookmark (EDIT mode) or starts an empty
 * one (CREATE mode). It does this only while isLoaded is false, so a repeated Source keeps the
 * tags, priority and text being edited. Edits live only in state until Save trims them and writes
 * them through BookmarkRepository, which switches the state to EDIT. Delete removes the bookmark
 * by its noteHash and reports which one was removed.
 */
package fish.schedule.todo.reminder.features.bookmarks.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.data.bookmark.BookmarkRepository
import fish.schedule.todo.reminder.features.checklist.ChecklistCreated
import fish.schedule.todo.reminder.features.checklist.ChecklistData
import fish.schedule.todo.reminder.features.checklist.ChecklistSnapshot
import fish.schedule.todo.reminder.features.tags.manage.TagsChanged
import fish.schedule.todo.reminder.shared.attributes.priority.PriorityChanged
import kotlinx.coroutines.launch
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

enum class BookmarkMode {
    CREATE,
    EDIT,
}

/**
 * The bookmark as stored, the text typed but not saved yet (titleText, descriptionText), and the
 * tags, checklist and priority being edited.
 */
data class BookmarkState(
    val bookmark: Bookmark = Bookmark("", "", ""),
    val titleText: TextSource? = null,
    val descriptionText: TextSource? = null,
    val mode: BookmarkMode = BookmarkMode.CREATE,
    val tags: List<MiniTag> = emptyList(),
    val checklist: ChecklistData = ChecklistData(),
    val priority: Int = 0,
    val isLoaded: Boolean = false,
)

sealed class BookmarkAction {
    sealed class Source : BookmarkAction() {
        data class Existing(val id: String) : Source()

        data class FromOrigin(val origin: BookmarkOrigin) : Source()
    }

    data class ChecklistAdded(val created: ChecklistCreated) : BookmarkAction()

    /** The text in the fields when the view goes, kept for when it comes back. */
    data class Edited(val title: String, val description: String) : BookmarkAction()

    /**
     * shouldExitOnSuccess chooses between leaving with Updated and staying with a saved message.
     * It also decides how an empty save is answered.
     */
    data class Save(val title: String, val description: String, val checklist: ChecklistSnapshot?, val shouldExitOnSuccess: Boolean) : BookmarkAction()

    object Delete : BookmarkAction()

    object Close : BookmarkAction()
}

sealed class BookmarkEvent : TransientEvent {
    object Finish : BookmarkEvent()

    data class Updated(val bookmark: Bookmark) : BookmarkEvent()

    data class Deleted(val bookmark: Bookmark) : BookmarkEvent()

    data class Message(val text: TextSource) : BookmarkEvent()

    /** Asks whether to leave without keeping what was typed. */
    object Dismiss : BookmarkEvent()
}

/**
 * The fields are compared trimmed because save trims them before storing.
 */
object BookmarkChangeChecker {
    /** Whether the fields still hold the stored title and description. */
    fun isUnchanged(state: BookmarkState, title: String, description: String): Boolean =
        title.trim() == state.bookmark.title && description.trim() == state.bookmark.description
}

/**
 * Edits a bookmark. Saving needs a title or a description (or checklist items); leaving an empty
 * new bookmark saves nothing, leaving an emptied one asks first.
 */
class BookmarkViewModel : BaseViewModel<BookmarkState>() {
    override fun dispatch(action: Any) {
        // Until some state is set, every action works on a default CREATE state.
        val current = state ?: BookmarkState()
        when (action) {
            is BookmarkAction.Source.Existing -> viewModelScope.launch {
                // An id with no stored bookmark closes the editor through Finish.
                val bookmark = BookmarkRepository.bookmark(action.id)
                if (bookmark == null) {
                    emit(BookmarkEvent.Finish)
                } else if (!current.isLoaded) {
                    // Unsaved text starts as null, and tags, checklist and priority are copied
                    // from the stored bookmark.
                    setState(BookmarkState(bookmark, null, null, BookmarkMode.EDIT, bookmark.tags, bookmark.checklist, bookmark.priority, true))
                } else {
                    setState(current)
                }
            }
            is BookmarkAction.Source.FromOrigin -> if (!current.isLoaded) setState(BookmarkState(isLoaded = true)) else setState(current)
            is TagsChanged -> setState(current.copy(tags = action.tags))
            is PriorityChanged -> setState(current.copy(priority = action.priority))
            is BookmarkAction.ChecklistAdded -> setState(current.copy(checklist = current.checklist.copy(id = action.created.checklistId)))
            is BookmarkAction.Edited -> setState(current.copy(titleText = textOf(action.title), descriptionText = textOf(action.description)))
            is BookmarkAction.Save -> save(current, action)
            BookmarkAction.Delete -> viewModelScope.launch {
                // Deletes by the noteHash in the state captured at dispatch, then emits Deleted
                // with that same bookmark.
                BookmarkRepository.delete(current.bookmark.noteHash)
                emit(BookmarkEvent.Deleted(current.bookmark))
            }
            // Dropping the unsaved text makes a reopened view show the stored title and
            // description.
            BookmarkAction.Close -> setState(current.copy(titleText = null, descriptionText = null))
        }
    }

    private fun save(current: BookmarkState, action: BookmarkAction.Save) {
        // Because of the trim, whitespace-only fields count as empty. For example, a title of "  "
        // with an empty description and no checklist items is an empty save.
        val title = action.title.trim()
        val description = action.description.trim()
        // A null snapshot or a null checklist counts as having no items.
        val items = action.checklist?.checklist?.items.orEmpty()
        if (title.isEmpty() && description.isEmpty() && items.isEmpty()) {
            // For an empty save, staying shows a message. Leaving a new bookmark finishes without
            // saving, while leaving an existing one emits Dismiss so the user is asked first.
            when {
                !action.shouldExitOnSuccess -> emit(BookmarkEvent.Message(textRes(R.string.bookmark_empty_message)))
                current.mode == BookmarkMode.CREATE -> emit(BookmarkEvent.Finish)
                else -> emit(BookmarkEvent.Dismiss)
            }
            return
        }
        viewModelScope.launch {
            // The repository's returned bookmark replaces the stored one. It is built from the
            // state captured when Save was dispatched.
            val saved = BookmarkRepository.save(
                current.bookmark.copy(title = title, description = description, priority = current.priority, tags = current.tags),
                action.checklist,
            )
            // Switching to EDIT means a later empty save asks first instead of just finishing.
            // Pending text is cleared because the stored bookmark now holds it.
            setState(current.copy(bookmark = saved, mode = BookmarkMode.EDIT, titleText = null, descriptionText = null))
            if (action.shouldExitOnSuccess) {
                emit(BookmarkEvent.Updated(saved))
            } else {
                emit(BookmarkEvent.Message(textRes(R.string.bookmark_saved_message)))
            }
        }
    }
}

/**
 * modelClass is ignored; the factory returns a BookmarkViewModel for any request.
 */
class BookmarkViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BookmarkViewModel() as T
}
