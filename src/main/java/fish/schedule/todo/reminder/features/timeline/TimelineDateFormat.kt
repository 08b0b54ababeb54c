package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.util.DateFormatter
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/** Times and dates as the timeline writes them (the device's 12/24 h clock). */
object TimelineDateFormat {
    fun format(time: LocalTime): String = DateFormatter.getInstance().formatTime(time)

    fun formatTime(time: LocalTime): String = format(time)

    fun formatDate(date: LocalDate): String = DateFormatter.getInstance().formatDate(date)

    /** A day's header row, titled with its date. */
    fun dateHeader(date: LocalDate): TimelineEntry =
        TimelineEntry.HeaderEntry(date, formatDate(date), date == LocalDate.now())
}
