package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.core.db.entity.MiniTag
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

/** The span a divider row stands for (not drawn by the timeline's adapter). */
data class TimelinePeriod(val start: Int, val startLength: Int, val end: Int, val endLength: Int)

/**
 * A sample timeline row built outside the timeline (the theme preview), with the fields a note or
 * task shows; toItem gives the timeline's own row (null for a divider, which is not drawn).
 * priority and checkList are (value, flag) pairs; "" with false means none.
 */
sealed class TimelineEntry {
    abstract fun toItem(): TimelineItem?

    class HeaderEntry(val date: LocalDate, val title: String, val isToday: Boolean) : TimelineEntry() {
        override fun toItem() = TimelineItem.DayHeader(date, title, isToday)
    }

    class DividerEntry(val visible: Boolean, val period: TimelinePeriod) : TimelineEntry() {
        override fun toItem(): TimelineItem? = null
    }

    open class NoteEntry(
        val id: String,
        val title: String,
        val details: String,
        val timeText: String,
        val color: String,
        val priority: Pair<String, Boolean>,
        val checkList: Pair<String, Boolean>,
        val tags: Set<MiniTag>,
        val reminder: String?,
        val backgroundImage: String?,
        val dateTime: ZonedDateTime,
        val location: String?,
        val isDone: Boolean,
        val isDifferent: Boolean = false
    ) : TimelineEntry() {
        protected open val type = TimelineItem.EntryType.NOTE

        override fun toItem() = TimelineItem.Entry(
            id, type, dateTime.toLocalDate(), dateTime.toLocalTime(), title, details, timeText, tags.toList(),
            checkList.first.takeIf { it.isNotEmpty() }, if (priority.second) 2 else 0, isDone
        )
    }

    class TaskEntry(
        id: String, title: String, details: String, timeText: String, color: String,
        priority: Pair<String, Boolean>, checkList: Pair<String, Boolean>, tags: Set<MiniTag>,
        dateTime: ZonedDateTime, reminder: String?, backgroundImage: String?, location: String?, isDone: Boolean,
        val isExpanded: Boolean, isDifferent: Boolean
    ) : NoteEntry(id, title, details, timeText, color, priority, checkList, tags, reminder, backgroundImage, dateTime, location, isDone, isDifferent) {
        override val type = TimelineItem.EntryType.TASK
    }
}
