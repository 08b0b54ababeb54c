package fish.schedule.todo.reminder.features.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** What the search looks for: words typed (QUERY) or the notes of one tag (TAG). */
enum class SearchResultsType {
    QUERY,
    TAG,
}

/** The result tabs: every match, or only notes, or only tasks. */
enum class SearchTab {
    ALL,
    NOTES,
    TASKS,
}

sealed class SearchAction {
    object Initialize : SearchAction()

    data class QueryChanged(val query: String) : SearchAction()

    /** The notes carrying the tag with this id. */
    data class SearchQuery(val tagId: String) : SearchAction()

    data class TabSelected(val tab: SearchTab) : SearchAction()
}

data class SearchUiState(
    val query: String = "",
    val results: List<Note> = emptyList(),
    val tab: SearchTab = SearchTab.ALL,
    val isLoading: Boolean = false,
    val searched: Boolean = false,
) {
    /** The results the selected tab shows. */
    val shown: List<Note>
        get() = when (tab) {
            SearchTab.ALL -> results
            SearchTab.NOTES -> results.filter { it.kind == NoteKind.LOG }
            SearchTab.TASKS -> results.filter { it.kind == NoteKind.TASK }
        }
}

object NoteSearch {
    /**
     * A note matches when each word of the query is found, ignoring case, in its title, its
     * description or one of its tags' names. A blank query matches nothing.
     */
    fun matches(note: Note, query: String): Boolean {
        val words = query.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return false
        val text = (listOf(note.title, note.description) + note.tags.map { it.name }).joinToString("\n").lowercase()
        return words.all { text.contains(it) }
    }

    /** Latest changed first. */
    fun search(notes: List<Note>, query: String): List<Note> =
        notes.filter { matches(it, query) }.sortedByDescending { it.updatedAt }

    fun withTag(notes: List<Note>, tagId: String): List<Note> =
        notes.filter { note -> note.tags.any { it.id == tagId } }.sortedByDescending { it.updatedAt }
}

class SearchViewModel : BaseViewModel<SearchUiState>() {
    private var job: Job? = null

    override fun dispatch(action: Any) {
        val current = state ?: SearchUiState()
        when (action) {
            SearchAction.Initialize -> setState(current)
            is SearchAction.QueryChanged -> run(current.copy(query = action.query.trim())) { NoteSearch.search(it, action.query) }
            is SearchAction.SearchQuery -> run(current.copy(query = action.tagId)) { NoteSearch.withTag(it, action.tagId) }
            is SearchAction.TabSelected -> setState(current.copy(tab = action.tab))
        }
    }

    private fun run(next: SearchUiState, find: (List<Note>) -> List<Note>) {
        job?.cancel()
        setState(next.copy(isLoading = true))
        job = viewModelScope.launch {
            val results = find(NoteRepository.notes())
            setState(next.copy(results = results, isLoading = false, searched = true))
        }
    }
}

class SearchViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SearchViewModel() as T
}
