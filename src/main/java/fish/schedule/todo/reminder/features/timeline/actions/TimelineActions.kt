package fish.schedule.todo.reminder.features.timeline.actions

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.bookmarks.list.NoteSelectionHost
import fish.schedule.todo.reminder.features.note.NoteContent
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.note.NoteSource
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.timeline.creation.TimelineItem
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.widgets.FabAction
import fish.schedule.todo.reminder.widgets.FabMenu
import lib.toolkit.router.Path
import org.threeten.bp.ZonedDateTime

sealed class TimelineActionIntent {
    object Start : TimelineActionIntent()

    /** An item of the add menu was tapped; the new entry goes at date. */
    data class Create(val action: FabAction, val date: ZonedDateTime) : TimelineActionIntent()
}

sealed class TimelineActionEvent : TransientEvent {
    data class Navigate(val path: Path<*>) : TimelineActionEvent()

    /** path needs feature, which is not owned: the screen asks first. */
    data class FeatureBlocked(val feature: FeatureType, val targetScreen: String?, val path: Path<*>) : TimelineActionEvent()
}

/** What the timeline's add menu opens: a new note or task at the chosen time, or a bookmark to fill one from. */
class TimelineActionViewModel : BaseViewModel<Unit>() {
    override fun dispatch(action: Any) {
        when (action) {
            TimelineActionIntent.Start -> UserAnalytics.getInstance().track("timeline_opened")
            is TimelineActionIntent.Create -> when (action.action.id) {
                TimelineItem.TASK.id -> emit(TimelineActionEvent.Navigate(newNote(NoteKind.TASK, action.date)))
                TimelineItem.NOTE.id -> emit(TimelineActionEvent.Navigate(newNote(NoteKind.LOG, action.date)))
                TimelineItem.BOOKMARK.id -> emit(TimelineActionEvent.Navigate(NoteSelectionHost(action.date)))
            }
        }
    }

    private fun newNote(kind: NoteKind, date: ZonedDateTime) =
        NotePath(content = NoteContent(kind = kind), date = date, source = NoteSource.TIMELINE)
}

class TimelineViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TimelineActionViewModel() as T
}

/** The timeline's add menu on its FAB; a new entry goes at the time dateProvider gives. */
class TimelineFabMenu(
    private val fragment: BaseFragment,
    private val menu: FabMenu,
    fab: View,
    private val viewModel: TimelineActionViewModel,
    private val dateProvider: () -> ZonedDateTime,
) {
    init {
        menu.setActions(fab, listOf(TimelineItem.TASK, TimelineItem.NOTE, TimelineItem.BOOKMARK))
        menu.onAction = { viewModel.dispatch(TimelineActionIntent.Create(it, dateProvider())) }
    }

    fun isOpen(): Boolean = menu.isExpanded()

    fun close() = menu.collapse()
}
