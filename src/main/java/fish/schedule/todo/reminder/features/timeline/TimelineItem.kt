package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.core.db.entity.MiniTag
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/** A row of the timeline: a day's header or one of the day's entries. */
sealed class TimelineItem {
    abstract val key: String

    data class DayHeader(val date: LocalDate, val title: String, val isToday: Boolean) : TimelineItem() {
        override val key: String get() = "day:$date"
    }

    enum class EntryType {
        NOTE,
        TASK,
        REMINDER,
        EVENT,
    }

    /** A note, task, reminder or calendar event on its day; id is the note's, the reminder's or the event instance's. */
    data class Entry(
        val id: String,
        val type: EntryType,
        val date: LocalDate,
        val time: LocalTime?,
        val title: String,
        val description: String,
        val timeText: String,
        val tags: List<MiniTag>,
        val checklist: String?,
        val priority: Int,
        val isDone: Boolean,
        /** A calendar event's colour (#AARRGGBB) when the settings show it. */
        val color: String? = null,
    ) : TimelineItem() {
        override val key: String get() = "${type.name}:$id:$date"

        /** Notes and tasks can be selected; reminders and events cannot. */
        val isSelectable: Boolean get() = type == EntryType.NOTE || type == EntryType.TASK
    }
}
