package fish.schedule.todo.reminder.features.checklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.base.BaseViewModel
import org.threeten.bp.ZonedDateTime

/**
 * The checklist being edited on a screen. The screen's own items and id come in once (Load); the
 * first item added to a checklist that has no id yet gives it one and tells the screen
 * (ChecklistEvent.Created). The screen saves what snapshot() shows.
 */
class ChecklistViewModel : BaseViewModel<ChecklistState>() {
    private var loaded = false

    private fun current() = state ?: ChecklistState(isReady = true)

    private fun setItems(items: List<ChecklistItem>, id: String? = current().checklist.id) =
        setState(current().copy(checklist = ChecklistData(id, items.mapIndexed { i, item -> item.copy(order = i) }), isReady = true))

    override fun dispatch(action: Any) {
        val current = current()
        val items = current.checklist.items
        when (action) {
            ChecklistAction.Opened -> if (state == null) setState(current)
            is ChecklistAction.Load -> if (!loaded) {
                loaded = true
                setState(current.copy(checklist = current.checklist.copy(id = action.id, items = action.items), isReady = true))
            }
            is ChecklistAction.Add -> {
                val id = current.checklist.id ?: ChecklistRepository.newId().also { emit(ChecklistEvent.Created(ChecklistCreated(it))) }
                // New items go after the open ones, before any done ones.
                val at = items.indexOfFirst { it.isDone }.takeIf { it >= 0 } ?: items.size
                setItems(items.toMutableList().apply { add(at, ChecklistItem(ChecklistRepository.newId(), action.title.trim())) }, id)
            }
            is ChecklistAction.Delete -> setItems(items.filter { it.id != action.item.id })
            is ChecklistAction.ItemUpdated -> setItems(items.map {
                if (it.id != action.item.id) it
                else action.item.copy(completedAt = if (action.item.isDone) action.item.completedAt ?: ZonedDateTime.now() else null)
            })
            is ChecklistAction.Reordered -> setItems(action.items)
            is ChecklistAction.TitleUpdated -> setState(current.copy(title = action.title))
            ChecklistAction.HeaderClicked -> Unit
        }
    }

    /** Writes the edits of a checklist that already has an id. */
    suspend fun flush() {
        val state = state ?: return
        ChecklistRepository.save(ChecklistSnapshot(state.title, state.checklist))
    }
}

class ChecklistViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ChecklistViewModel() as T
}
