package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.features.calendar.DateSelection

/** What the timeline's list is asked to do. */
sealed class TimelineAction {
    /** Shows the picked day alone, or every day again when the selection resets. */
    data class SelectDate(val selection: DateSelection) : TimelineAction()

    /** A task's box was tapped: done becomes pending and the other way round. */
    data class ToggleDone(val noteId: String) : TimelineAction()

    data class UpdateSettings(val settings: TimelineSettings) : TimelineAction()

    /** Reads the content again. */
    object Reload : TimelineAction()

    /** Scrolls to today's header. */
    object ScrollToToday : TimelineAction()
}
