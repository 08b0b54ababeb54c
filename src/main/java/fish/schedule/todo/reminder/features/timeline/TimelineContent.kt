package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.features.note.Note
import org.threeten.bp.LocalDate

/** What the timeline is built from; eventStatuses are the calendar events' statuses by instance id. */
data class TimelineContent(
    val notes: List<Note> = emptyList(),
    val reminders: List<Reminder> = emptyList(),
    val events: List<CalendarEventInstanceEntity> = emptyList(),
    val eventStatuses: Map<Long, Int> = emptyMap(),
)

/**
 * What the timeline screen shows: its rows, whether it shows a single day (the selected one) and
 * the content they were built from.
 */
data class TimelineState(
    val items: List<TimelineItem>,
    val isDayView: Boolean,
    val selectedDate: LocalDate?,
    val content: TimelineContent,
)
