package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.note.NoteSource
import fish.schedule.todo.reminder.features.note.bulk.NoteSelectionHandler
import fish.schedule.todo.reminder.features.timeline.TimelineItem.EntryType
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingHelper

/**
 * What a tap on a timeline row does: while a selection runs, a note joins or leaves it;
 * otherwise a note opens in its editor. A long tap selects; a task's box toggles done.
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
        if (entry.type != EntryType.REMINDER) {
            fragment.navigator?.navigate(NotePath(noteId = entry.id, source = NoteSource.TIMELINE))
        }
    }

    fun onEntryLongClick(entry: TimelineItem.Entry) {
        if (entry.isSelectable) decorationFactory.onToggleSelection(entry.id)
    }

    fun onEntryChecked(entry: TimelineItem.Entry) {
        onAction(TimelineAction.ToggleDone(entry.id))
    }
}
