package fish.schedule.todo.reminder.util

import android.content.Context
import android.text.format.DateFormat
import fish.schedule.todo.reminder.ReflogApp
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle

/** Formats dates and times for the screens, in the default locale and the device's 12/24 h clock. */
class DateFormatter(private val is24Hour: Boolean) {
    companion object {
        fun get(): DateFormatter = getInstance()

        fun getInstance(): DateFormatter = DateFormatter(DateFormat.is24HourFormat(ReflogApp.instance))

        fun getInstance(context: Context): DateFormatter = DateFormatter(DateFormat.is24HourFormat(context))

        fun instance(): DateFormatter = getInstance()

        /** Each formatter is made for its call, with the clock setting of the moment: nothing is kept to drop. */
        fun reset() = Unit
    }

    private val locale get() = Locale.getDefault()

    /** The day of the month, e.g. "5". */
    fun formatDayLabel(date: LocalDate): String = date.dayOfMonth.toString()

    fun formatMonthTitle(date: LocalDate): String = date.month.getDisplayName(TextStyle.FULL_STANDALONE, locale)

    fun formatYear(date: LocalDate): String = date.year.toString()

    /** A short date with its weekday, e.g. "Mon, 5 Jan" (the year is added outside this year). */
    fun format(context: Context, date: LocalDate): String = formatDate(date)

    fun formatDate(date: LocalDate): String {
        val pattern = if (date.year == LocalDate.now().year) "EEE, d MMM" else "EEE, d MMM yyyy"
        return DateTimeFormatter.ofPattern(pattern, locale).format(date)
    }

    fun format(day: DayOfWeek): String = day.getDisplayName(TextStyle.FULL, locale)

    fun formatTime(time: LocalTime): String =
        DateTimeFormatter.ofPattern(if (is24Hour) "HH:mm" else "h:mm a", locale).format(time)
}
