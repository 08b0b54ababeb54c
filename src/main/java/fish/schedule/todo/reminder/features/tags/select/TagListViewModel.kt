package fish.schedule.todo.reminder.features.tags.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.tags.TagRepository
import fish.schedule.todo.reminder.features.tags.toMiniTag
import kotlinx.coroutines.launch

/** SELECT picks tags for a note; VIEW lists every tag. */
enum class TagListMode {
    SELECT,
    VIEW,
}

/** tags: the tags offered (matching the query, not selected); selected: the ones picked. */
data class TagListState(
    val mode: TagListMode = TagListMode.VIEW,
    val tags: List<MiniTag> = emptyList(),
    val selected: List<MiniTag> = emptyList(),
    val query: String = "",
    val isReady: Boolean = false,
)

sealed class TagListAction {
    data class Init(val selected: List<MiniTag>, val mode: TagListMode) : TagListAction()

    data class QueryChanged(val query: String) : TagListAction()

    data class TagTapped(val tag: MiniTag) : TagListAction()

    data class TagLongPressed(val tag: MiniTag) : TagListAction()

    data class TagRemoved(val tag: MiniTag) : TagListAction()

    object Done : TagListAction()
}

/** The list is left. */
object Close : TransientEvent

/** A tag to open: one tapped in the list of every tag, or long-pressed. */
data class TagCreatedEvent(val tag: MiniTag) : TransientEvent

/** Tags whose name contains the query, ignoring case; a blank query keeps them all. */
fun filterTags(tags: List<MiniTag>, query: String): List<MiniTag> =
    query.trim().let { q -> if (q.isEmpty()) tags else tags.filter { it.name.contains(q, ignoreCase = true) } }

class TagListViewModel : BaseViewModel<TagListState>() {
    companion object {
        /** The result bus event carrying the picked tags. */
        const val TAGS_SELECTED = "tags_selected"
    }

    private var all: List<MiniTag> = emptyList()

    private fun offer(state: TagListState): TagListState =
        state.copy(tags = filterTags(all.filter { tag -> state.selected.none { it.id == tag.id } }, state.query))

    override fun dispatch(action: Any) {
        val current = state ?: TagListState()
        when (action) {
            is TagListAction.Init -> viewModelScope.launch {
                all = TagRepository.tags().map { it.toMiniTag() }
                val latest = state ?: current
                setState(offer(latest.copy(mode = action.mode, selected = action.selected, isReady = true)))
            }
            is TagListAction.QueryChanged -> setState(offer(current.copy(query = action.query)))
            is TagListAction.TagTapped ->
                if (current.mode == TagListMode.SELECT) {
                    // The list shows the picked tags too; tapping one of them unpicks it.
                    val picked = current.selected.any { it.id == action.tag.id }
                    val selected = if (picked) current.selected.filter { it.id != action.tag.id } else current.selected + action.tag
                    setState(offer(current.copy(selected = selected)))
                } else {
                    emit(TagCreatedEvent(action.tag))
                }
            is TagListAction.TagLongPressed -> emit(TagCreatedEvent(action.tag))
            is TagListAction.TagRemoved -> setState(offer(current.copy(selected = current.selected.filter { it.id != action.tag.id })))
            TagListAction.Done -> {
                if (current.mode == TagListMode.SELECT) Analytics.instance.logEvent(TAGS_SELECTED, EventParams.of(current.selected))
                emit(Close)
            }
        }
    }
}

class TagListViewModelFactory(private val isSelection: Boolean) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TagListViewModel() as T
}
