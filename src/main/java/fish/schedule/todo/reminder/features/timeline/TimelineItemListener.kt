package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.core.db.data.CalendarEventRepository
import fish.schedule.todo.reminder.features.calendar.sync.CalendarEventPresenter
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.note.NoteSource
import fish.schedule.todo.reminder.features.note.bulk.NoteSelectionHandler
import fish.schedule.todo.reminder.features.timeline.TimelineItem.EntryType
import fish.schedule.todo.reminder.features.timeline.widget.EventDialogFactory
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingHelper
import kotlinx.coroutines.launch

/**
 * What a tap on a timeline row does: while a selection runs, a note joins or leaves it;
 * otherwise a note opens in its editor and a calendar event in its sheet. A long tap selects; a task's box toggles done.
 */
class TimelineItemListener(
    private val fragment: BaseFragment,
    private val onboardingHelper: OnboardingHelper,
    private val decorationFactory: NoteSelectionHandler,
    private val onAction: (TimelineAction) -> Unit,
) {
    fun onEntryClick(entry: TimelineItem.Entry) {
        if (decorationFactory.isSelectionActive()) {
            if (entry.isSelectable) decorationFactory.onToggleSelection(entry.id)
            return
        }
        if (entry.type == EntryType.EVENT) {
            fragment.launch { showEvent(entry.id.toLong()) }
        } else if (entry.type != EntryType.REMINDER) {
            fragment.navigator?.navigate(NotePath(noteId = entry.id, source = NoteSource.TIMELINE))
        }
    }

    private suspend fun showEvent(id: Long) {
        val repository = CalendarEventRepository.getInstance()
        val event = repository.getEventInstance(id) ?: return
        EventDialogFactory.create(fragment.requireContext(), event, CalendarEventPresenter(repository, ReflogApp.database)).show()
    }

    fun onEntryLongClick(entry: TimelineItem.Entry) {
        if (entry.isSelectable) decorationFactory.onToggleSelection(entry.id)
    }

    fun onEntryChecked(entry: TimelineItem.Entry) {
        onAction(TimelineAction.ToggleDone(entry.id))
    }
}
