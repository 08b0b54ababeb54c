package fish.schedule.todo.reminder.util

import android.content.Context
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.TemporalAdjusters

/** Calendar arithmetic on local dates, with the week starting on the day the user chose. */
object DateUtils {
    fun firstDayOfWeek(context: Context): DayOfWeek = FirstDayOfWeek.get(context)

    fun weekStart(context: Context): DayOfWeek = FirstDayOfWeek.get(context)

    /** The seven dates of the week holding date, from firstDay on. */
    fun weekOf(date: LocalDate, firstDay: DayOfWeek): List<LocalDate> {
        val start = date.with(TemporalAdjusters.previousOrSame(firstDay))
        return (0L..6L).map { start.plusDays(it) }
    }

    fun weekDates(firstDay: DayOfWeek): List<LocalDate> = weekOf(LocalDate.now(), firstDay)

    /** The first cell of date's month grid: the week start on or before the month's first day. */
    fun monthDates(date: LocalDate, firstDay: DayOfWeek): LocalDate =
        date.withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(firstDay))

    fun formatDayOfWeek(day: DayOfWeek, firstDay: DayOfWeek): String =
        day.getDisplayName(TextStyle.SHORT, Locale.getDefault())

    /** The statistics' first range: this week. */
    fun defaultRange(context: Context): fish.schedule.todo.reminder.features.stats.details.DateRange {
        val week = weekOf(LocalDate.now(), firstDayOfWeek(context))
        return fish.schedule.todo.reminder.features.stats.details.DateRange(week.first(), week.last())
    }

    /** Whole days from b to a (negative when a comes first). */
    fun daysBetween(a: LocalDate, b: LocalDate): Long =
        fish.schedule.todo.reminder.util.daysBetween(a, b)

    /** When time was, seen at now: its time of day when on now's date, else its date and time. */
    fun format(now: ZonedDateTime, context: Context, time: ZonedDateTime): String {
        val formatter = DateFormatter.getInstance(context)
        val clock = formatter.formatTime(time.toLocalTime())
        return if (time.toLocalDate() == now.toLocalDate()) clock else "${formatter.formatDate(time.toLocalDate())}, $clock"
    }

    /** Today, the day new entries are dated from. */
    fun fromContext(context: Context): LocalDate = context.currentDate()

    fun now(context: Context): LocalDate = context.currentDate()
}
