package fish.schedule.todo.reminder.features.reminders

import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/** How often a reminder or a repeating task comes back; key is what the rows store as repeat_mode. */
enum class RepetitionType(val key: String, @StringRes val title: Int) {
    DAILY("daily", R.string.repetition_daily),
    WEEKLY("weekly", R.string.repetition_weekly),
    MONTHLY("monthly", R.string.repetition_monthly),
    YEARLY("yearly", R.string.repetition_yearly);

    companion object {
        /** An unknown mode repeats daily. */
        fun from(key: String): RepetitionType = values().firstOrNull { it.key == key } ?: DAILY
    }
}

/**
 * The days a repetition falls on: for WEEKLY one flag per weekday, Monday first (as
 * SelectDaysContainer gives them); for MONTHLY the day of the month, for YEARLY also the month.
 * ends is the zone the rule was made in. Rows store it as their metadata (encode/decode).
 */
data class RepetitionRule(
    val days: List<Int>,
    val dayOfMonth: Int = 1,
    val month: Int = 1,
    val ends: String? = null,
) {
    /** A day past the month's end falls on its last day (the 31st repeats on February's last). */
    fun occursOn(type: RepetitionType, date: LocalDate): Boolean {
        val day = minOf(dayOfMonth, date.lengthOfMonth())
        return when (type) {
            RepetitionType.DAILY -> true
            RepetitionType.WEEKLY -> days.getOrElse(date.dayOfWeek.value - 1) { 0 } != 0
            RepetitionType.MONTHLY -> date.dayOfMonth == day
            RepetitionType.YEARLY -> date.monthValue == month && date.dayOfMonth == day
        }
    }

    fun encode(): String = "${days.joinToString("")};$dayOfMonth;$month;${ends.orEmpty()}"

    companion object {
        fun defaultRule() = RepetitionRule(List(7) { 1 })

        /** Text that is not an encoded rule (an empty metadata) gives the default rule. */
        fun decode(text: String): RepetitionRule {
            val parts = text.split(";")
            val days = parts[0].map { it - '0' }.takeIf { it.size == 7 } ?: return defaultRule()
            return RepetitionRule(
                days, parts.getOrNull(1)?.toIntOrNull() ?: 1, parts.getOrNull(2)?.toIntOrNull() ?: 1,
                parts.getOrNull(3)?.takeIf { it.isNotEmpty() }
            )
        }

        /** The rule for type starting on date: the chosen weekdays, date's day and month, zone. */
        fun create(type: RepetitionType, date: LocalDate, days: List<Int>, base: RepetitionRule, zone: ZoneId) =
            base.copy(
                days = if (type == RepetitionType.WEEKLY) days else base.days,
                dayOfMonth = date.dayOfMonth, month = date.monthValue, ends = zone.id
            )
    }
}

object RepetitionChecks {
    /** The message to show when the choice cannot repeat (weekly with no day chosen), else null. */
    @StringRes
    fun findConflict(rule: RepetitionRule, type: RepetitionType, days: List<Int>): Int? =
        if (type == RepetitionType.WEEKLY && days.none { it != 0 }) R.string.repetition_no_day_error else null
}
