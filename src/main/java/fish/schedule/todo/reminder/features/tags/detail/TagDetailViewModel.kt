package fish.schedule.todo.reminder.features.tags.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.Tag
import fish.schedule.todo.reminder.features.tags.TagRepository
import kotlinx.coroutines.launch
import toolkit.android.ui.TextSource
import toolkit.android.ui.textRes

/** The tag being edited (null for a new one) and the colour picked for it. */
data class TagDetailState(val tag: Tag? = null, val color: String? = null, val isLoaded: Boolean = false)

sealed class TagDetailAction {
    /** null starts a new tag. */
    data class LoadTag(val tagId: String?) : TagDetailAction()

    data class ColorSelected(val color: String) : TagDetailAction()

    /** closePage: saved on the way out (back); an untouched tag is then just left. */
    data class SaveTag(val name: String, val description: String, val closePage: Boolean) : TagDetailAction()

    object DeleteTag : TagDetailAction()
}

sealed class TagDetailEvent : TransientEvent {
    data class TagUpdated(val tag: Tag) : TagDetailEvent()

    data class TagDeleted(val tag: Tag) : TagDetailEvent()

    object DuplicateTag : TagDetailEvent()

    data class TagError(val error: TextSource) : TagDetailEvent()

    /** Nothing to keep: the page is left without saving. */
    object TagDeleteRequested : TagDetailEvent()

    /** Leaving would drop what was typed: ask first. */
    object ShowUndo : TagDetailEvent()
}

/**
 * Saves a tag: a name is needed and must differ from every other tag's (ignoring case). On the
 * way out, an unchanged tag is left as it is, and a tag whose name was cleared asks first.
 */
class TagDetailViewModel : BaseViewModel<TagDetailState>() {
    override fun dispatch(action: Any) {
        val current = state ?: TagDetailState()
        when (action) {
            is TagDetailAction.LoadTag -> viewModelScope.launch {
                val tag = action.tagId?.let { TagRepository.tag(it) }
                setState(TagDetailState(tag, tag?.color, true))
            }
            is TagDetailAction.ColorSelected -> setState(current.copy(color = action.color))
            is TagDetailAction.SaveTag -> viewModelScope.launch { save(current, action) }
            TagDetailAction.DeleteTag -> viewModelScope.launch {
                val tag = current.tag ?: return@launch
                TagRepository.delete(tag)
                emit(TagDetailEvent.TagDeleted(tag))
            }
        }
    }

    private suspend fun save(current: TagDetailState, action: TagDetailAction.SaveTag) {
        val tag = current.tag
        val name = action.name.trim()
        val unchanged = tag != null && name == tag.name && action.description.trim() == tag.description && current.color == tag.color
        when {
            action.closePage && (unchanged || (tag == null && name.isEmpty())) -> emit(TagDetailEvent.TagDeleteRequested)
            name.isEmpty() && action.closePage -> emit(TagDetailEvent.ShowUndo)
            name.isEmpty() -> emit(TagDetailEvent.TagError(textRes(R.string.tag_name_required)))
            TagRepository.findByName(name, tag?.id) != null -> emit(TagDetailEvent.DuplicateTag)
            else -> emit(TagDetailEvent.TagUpdated(TagRepository.save(tag?.id, name, action.description, current.color)))
        }
    }
}

class TagDetailViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TagDetailViewModel() as T
}
