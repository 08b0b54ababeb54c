/*
 * Builds the timeline's flat list of rows from the loaded content and the settings. build collects
 * entries from notes, reminders and calendar events, groups them by date and adds the empty days
 * that options or settings require. It then emits each day's header followed by that day's sorted
 * entries. Reminders and events can expand into one entry per day inside their window. All date
 * arithmetic uses the device's time zone, and today is a parameter so a build can be made for a
 * fixed day.
 */
package fish.schedule.todo.reminder.features.timeline.builder

import android.content.Context
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.core.db.entity.isAllDay
import fish.schedule.todo.reminder.features.calendar.sync.CalendarEventPresenter
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.Origin
import fish.schedule.todo.reminder.features.timeline.TimelineContent
import fish.schedule.todo.reminder.features.timeline.TimelineItem
import fish.schedule.todo.reminder.features.timeline.TimelineItem.EntryType
import fish.schedule.todo.reminder.features.timeline.TimelineListOptions
import fish.schedule.todo.reminder.features.timeline.TimelineSettings
import fish.schedule.todo.reminder.features.timeline.configuration.TimelineSortOption
import fish.schedule.todo.reminder.util.DateFormatter
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

/**
 * Turns notes, reminders and calendar events into the timeline's rows: the entries of each day under that day's
 * header, days in date order (newest first with dateDesc), a day's entries in the settings' order.
 * Notes without a day (board drafts) are left out. With a day given, only that day is built.
 */
class TimelineListBuilder(
    private val context: Context,
    private val formatter: DateFormatter,
    private val options: TimelineListOptions,
) {
    /**
     * ALWAYS_DAYS bounds a negative reminderDays: such a reminder is listed for 30 days from
     * today.
     */
    private companion object {
        /** How far ahead a reminder repeating "always" is listed. */
        const val ALWAYS_DAYS = 30L
    }

    fun build(content: TimelineContent, settings: TimelineSettings, day: LocalDate? = null, today: LocalDate = LocalDate.now()): List<TimelineItem> {
        val entries = content.notes.filter { shows(it, settings, today) }.map { entry(it, settings) } +
            (if (options.showReminders) content.reminders.flatMap { reminderEntries(it, settings, today) } else emptyList()) +
            content.events.flatMap { eventEntries(it, content.eventStatuses[it.id], settings, today) }
        // In the day view only entries on that day are kept; grouping preserves the order in which
        // entries were built above.
        val byDay = entries.filter { day == null || it.date == day }.groupBy { it.date }.toMutableMap()

        if (day != null) {
            // The selected day always gets its header, even with no entries.
            byDay.getOrPut(day) { emptyList() }
        } else {
            if (options.alwaysShowToday) byDay.getOrPut(today) { emptyList() }
            // Gaps are filled only between the earliest and latest dates present, so nothing is
            // added before or after them. Entries on Monday and Thursday give empty headers for
            // Tuesday and Wednesday. Today counts toward the range if it was added just above. An
            // empty map is skipped, since minOrNull would be null.
            if (settings.emptyDates && byDay.isNotEmpty()) {
                var date = byDay.keys.minOrNull()!!
                val last = byDay.keys.maxOrNull()!!
                while (!date.isAfter(last)) {
                    byDay.getOrPut(date) { emptyList() }
                    date = date.plusDays(1L)
                }
            }
        }

        // Days sort ascending and are reversed for dateDesc.
        val days = byDay.keys.sorted().let { if (settings.dateDesc) it.reversed() else it }
        return days.flatMap { date -> listOf(header(date, today)) + sort(byDay.getValue(date), settings.sortOption) }
    }

    private fun shows(note: Note, settings: TimelineSettings, today: LocalDate): Boolean {
        val date = note.date ?: return false
        if (note.kind == NoteKind.LOG && !settings.notes) return false
        // The tasks flag hides only done tasks; pending tasks always show.
        if (note.kind == NoteKind.TASK && note.isDone && !settings.tasks) return false
        // A negative repeatingTasksDays shows every repeating task; otherwise only those up to
        // that many days past today show. With 7, a repeating task dated eight days ahead is
        // hidden; with 0, only today and earlier show.
        if (note.origin == Origin.REPEATING_TASK && settings.repeatingTasksDays >= 0) {
            return !date.isAfter(today.plusDays(settings.repeatingTasksDays.toLong()))
        }
        return true
    }

    private fun sort(entries: List<TimelineItem.Entry>, option: TimelineSortOption): List<TimelineItem> {
        // A whole-day entry (no time) comes before the timed ones of its day.
        val byTime = compareBy<TimelineItem.Entry, LocalTime?>(nullsFirst()) { it.time }
        return when (option) {
            TimelineSortOption.TIMESTAMP_ASC -> entries.sortedWith(byTime)
            // Reversing also reverses the null rule, so untimed entries come last here.
            TimelineSortOption.TIMESTAMP_DESC -> entries.sortedWith(byTime.reversed())
            // Equal priorities fall back to time ascending, with untimed entries first.
            TimelineSortOption.PRIORITY_DESC -> entries.sortedWith(compareByDescending<TimelineItem.Entry> { it.priority }.then(byTime))
            TimelineSortOption.PRIORITY_ASC -> entries.sortedWith(compareBy<TimelineItem.Entry> { it.priority }.then(byTime))
        }
    }

    private fun header(date: LocalDate, today: LocalDate): TimelineItem.DayHeader {
        val title = when {
            // Without relative names every header is a date; with them, only yesterday, today and
            // tomorrow get words. isToday below is set either way.
            !options.relativeDayNames -> formatter.formatDate(date)
            date == today -> context.getString(R.string.generic_today)
            date == today.plusDays(1L) -> context.getString(R.string.generic_tomorrow)
            date == today.minusDays(1L) -> context.getString(R.string.generic_yesterday)
            else -> formatter.formatDate(date)
        }
        return TimelineItem.DayHeader(date, title, date == today)
    }

    /** A note's row outside the day list (search results); an undated note counts on the day it was written. */
    fun entryOf(note: Note, settings: TimelineSettings): TimelineItem.Entry =
        entry(if (note.date != null) note else note.copy(date = Instant.ofEpochMilli(note.createdAt).atZone(ZoneId.systemDefault()).toLocalDate()), settings)

    /**
     * note.date!! holds because build passes only notes that shows accepted, which needs a date,
     * and entryOf fills a missing date. The checklist reads completed/total, such as "2/5". It is
     * null when checklists are off, or when completed checklists are hidden and this one is full,
     * as with 5/5.
     */
    private fun entry(note: Note, settings: TimelineSettings): TimelineItem.Entry {
        val checklist = note.checklist
            ?.takeIf { settings.checklist && (settings.completedChecklist || it.completed < it.total) }
            ?.let { "${it.completed}/${it.total}" }
        // Description, time text and tags are blanked by their settings; timeText is also empty
        // for an untimed note.
        return TimelineItem.Entry(
            id = note.id,
            type = if (note.kind == NoteKind.TASK) EntryType.TASK else EntryType.NOTE,
            date = note.date!!,
            time = note.time,
            title = note.title,
            description = if (settings.description) note.description else "",
            timeText = note.time?.takeIf { settings.timestamp }?.let(formatter::formatTime).orEmpty(),
            tags = if (settings.tags) note.tags else emptyList(),
            checklist = checklist,
            priority = note.priority,
            isDone = note.isDone,
        )
    }

    /**
     * A reminder rings every day from its start to its end; it is listed on each of those days
     * from today on, for reminderDays days (0 never).
     */
    private fun reminderEntries(reminder: Reminder, settings: TimelineSettings, today: LocalDate): List<TimelineItem.Entry> {
        // Only a reminder that is enabled, not deleted and marked for the timeline is listed, and
        // a reminderDays of 0 hides all reminders.
        if (reminder.enabled != 1 || reminder.isDeleted != 0 || reminder.showInTimeline != 1 || settings.reminderDays == 0) {
            return emptyList()
        }
        val zone = ZoneId.systemDefault()
        // Listing starts at today or at the reminder's start day, whichever is later, so past days
        // are never listed.
        val start = maxOf(today, Instant.ofEpochMilli(reminder.startTimestamp).atZone(zone).toLocalDate())
        val days = if (settings.reminderDays < 0) ALWAYS_DAYS else settings.reminderDays.toLong()
        // The window counts today: a reminderDays of 7 gives today through today plus 6.
        var last = today.plusDays(days - 1)
        // An end timestamp can cut the window short; if it falls before start, the loop adds
        // nothing.
        reminder.endTimestamp?.let { last = minOf(last, Instant.ofEpochMilli(it).atZone(zone).toLocalDate()) }
        // Clamped so ofSecondOfDay cannot throw: 90000 becomes 86399 and is listed at 23:59:59,
        // and a negative value becomes midnight.
        val time = LocalTime.ofSecondOfDay(reminder.secondsOfDay.toLong().coerceIn(0L, 86399L))
        val entries = mutableListOf<TimelineItem.Entry>()
        var date = start
        while (!date.isAfter(last)) {
            entries += TimelineItem.Entry(
                id = reminder.id,
                type = EntryType.REMINDER,
                date = date,
                time = time,
                title = reminder.title,
                description = if (settings.description) reminder.description else "",
                timeText = if (settings.timestamp) formatter.formatTime(time) else "",
                tags = emptyList(),
                checklist = null,
                priority = 0,
                isDone = false,
            )
            date = date.plusDays(1L)
        }
        return entries
    }

    /**
     * A calendar event is listed on each day it overlaps, from today on, for calendarDays days (0
     * never, -1 always); with its time on its first day unless it lasts whole days.
     */
    private fun eventEntries(event: CalendarEventInstanceEntity, status: Int?, settings: TimelineSettings, today: LocalDate): List<TimelineItem.Entry> {
        if (settings.calendarDays == 0) return emptyList()
        val zone = ZoneId.systemDefault()
        val start = Instant.ofEpochMilli(event.startTime).atZone(zone)
        // Subtracting one millisecond keeps an event that ends exactly at midnight off the next
        // day, so 22:00 to 00:00 ends on its start day. maxOf keeps an event whose end is not
        // after its start on its start day.
        var last = Instant.ofEpochMilli(maxOf(event.startTime, event.endTime - 1)).atZone(zone).toLocalDate()
        var date = start.toLocalDate()
        // Only a positive calendarDays clamps the range to a window from today; a negative value
        // lists every day the event covers, past ones included.
        if (settings.calendarDays > 0) {
            date = maxOf(date, today)
            last = minOf(last, today.plusDays(settings.calendarDays - 1L))
        }
        val entries = mutableListOf<TimelineItem.Entry>()
        while (!date.isAfter(last)) {
            // Only the first day carries the start time, and all-day events never do; later days
            // are untimed, so they sort before timed entries.
            val time = start.toLocalTime().takeIf { date == start.toLocalDate() && !event.isAllDay() }
            entries += TimelineItem.Entry(
                id = event.id.toString(),
                type = EntryType.EVENT,
                date = date,
                time = time,
                title = event.title,
                description = if (settings.description) event.description else "",
                timeText = time?.takeIf { settings.timestamp }?.let(formatter::formatTime).orEmpty(),
                tags = emptyList(),
                checklist = null,
                priority = 0,
                isDone = status == CalendarEventPresenter.STATUS_DONE,
                color = event.color?.takeIf { settings.calendarColor },
            )
            date = date.plusDays(1L)
        }
        return entries
    }
}
