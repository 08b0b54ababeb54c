package fish.schedule.todo.reminder.features.reminders

import android.content.Context
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.reminders.model.ReminderOffset
import fish.schedule.todo.reminder.features.reminders.model.ReminderType
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.util.FirstDayOfWeek
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/** The texts of repetitions and reminder offsets, and how an offset is stored. */
object ReminderFormatter {
    /** "Every day", the chosen weekdays ("Mon, Wed") or "Every month"/"Every year". */
    fun formatRepetition(type: RepetitionType, context: Context, rule: RepetitionRule): String {
        if (type != RepetitionType.WEEKLY || rule.days.all { it != 0 }) {
            return context.getString(if (type == RepetitionType.WEEKLY) R.string.repetition_daily else type.title)
        }
        val first = FirstDayOfWeek.get(context)
        return DayOfWeek.values().filter { rule.days[it.value - 1] != 0 }
            .sortedBy { (it.value - first.value + 7) % 7 }
            .joinToString(", ") { DateUtils.formatDayOfWeek(it, first) }
    }

    fun formatEndDate(date: LocalDate, context: Context): String =
        context.getString(R.string.repetition_ends_on, DateFormatter.getInstance(context).formatDate(date))

    /** "15 minutes before", "On time" or "On the day at 09:00"; total adds nothing more here. */
    fun format(offset: ReminderOffset, context: Context, total: Boolean): String = when {
        offset.type == ReminderType.ON_THE_DAY -> context.getString(
            R.string.reminder_offset_on_the_day, DateFormatter.getInstance(context).formatTime(LocalTime.ofSecondOfDay(offset.minutes * 60L))
        )
        offset.minutes == 0 -> context.getString(R.string.reminder_offset_on_time)
        offset.minutes % 60 == 0 -> context.resources.getQuantityString(R.plurals.reminder_offset_hours_before, offset.minutes / 60, offset.minutes / 60)
        else -> context.resources.getQuantityString(R.plurals.reminder_offset_minutes_before, offset.minutes, offset.minutes)
    }

    fun encode(offset: ReminderOffset): String = "${offset.type.name}:${offset.minutes}"
}
