package fish.schedule.todo.reminder.features.calendar

import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

/** A cell of the expanded calendar's grid of seven columns. */
sealed class CalendarItem

/** A month's title, across the whole row. */
data class CalendarWeekSummary(val month: LocalDate, val title: String) : CalendarItem()

/** An empty cell before a month's first day. */
data class CalendarMonthLabel(val month: LocalDate) : CalendarItem()

data class CalendarDayCell(val date: LocalDate) : CalendarItem()

object CalendarItems {
    /**
     * The months from start's to max's: each a title row, blank cells up to its first day's
     * column (counted from firstDay), then its days.
     */
    fun build(start: LocalDate, max: LocalDate, firstDay: DayOfWeek): List<CalendarItem> {
        val items = mutableListOf<CalendarItem>()
        // start is a week start on or before a month's first day, so six days on is in that month.
        var month = start.plusDays(6L).withDayOfMonth(1)
        while (!month.isAfter(max)) {
            val title = month.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault()) + " " + month.year
            items += CalendarWeekSummary(month, title)
            val offset = (month.dayOfWeek.value - firstDay.value + 7) % 7
            repeat(offset) { items += CalendarMonthLabel(month) }
            (0 until month.lengthOfMonth()).forEach { items += CalendarDayCell(month.plusDays(it.toLong())) }
            month = month.plusMonths(1L)
        }
        return items
    }
}
