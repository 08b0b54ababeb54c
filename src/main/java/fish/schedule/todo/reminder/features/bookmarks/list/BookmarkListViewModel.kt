/*
 * Backs the bookmark list screen. Load reads all bookmarks into a private cache and publishes
 * those that match the current query. SearchQuery filters that cache without reading storage
 * again, so a query set before Load finishes filters an empty list until Load reapplies it.
 */
package fish.schedule.todo.reminder.features.bookmarks.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.data.bookmark.BookmarkRepository
import kotlinx.coroutines.launch

/** noteItems: the bookmarks matching the query; isConfirmed once they were read. */
data class BookmarkListState(val noteItems: List<Bookmark> = emptyList(), val query: String = "", val isConfirmed: Boolean = false)

sealed class BookmarkListAction {
    object Load : BookmarkListAction()

    data class SearchQuery(val query: String) : BookmarkListAction()
}

/** Bookmarks whose title, description or a tag name holds the query, ignoring case. */
fun filterBookmarks(bookmarks: List<Bookmark>, query: String): List<Bookmark> {
    // A blank or whitespace-only query returns the input list itself, unfiltered. For example,
    // "rec" matches the title "Recipes" or a tag named "Recurring".
    val q = query.trim()
    if (q.isEmpty()) return bookmarks
    return bookmarks.filter { b ->
        b.title.contains(q, true) || b.description.contains(q, true) || b.tags.any { it.name.contains(q, true) }
    }
}

class BookmarkListViewModel : BaseViewModel<BookmarkListState>() {
    /**
     * Only Load writes this cache; SearchQuery only reads it.
     */
    private var all: List<Bookmark> = emptyList()

    override fun dispatch(action: Any) {
        val current = state ?: BookmarkListState()
        when (action) {
            BookmarkListAction.Load -> viewModelScope.launch {
                all = BookmarkRepository.bookmarks()
                // State is read again after the suspending call, so a query set while loading is
                // kept and applied to the fresh list.
                val latest = state ?: current
                setState(latest.copy(noteItems = filterBookmarks(all, latest.query), isConfirmed = true))
            }
            is BookmarkListAction.SearchQuery ->
                setState(current.copy(query = action.query, noteItems = filterBookmarks(all, action.query)))
        }
    }
}

class BookmarkListViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BookmarkListViewModel() as T
}
