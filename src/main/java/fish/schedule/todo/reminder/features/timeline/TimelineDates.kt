package fish.schedule.todo.reminder.features.timeline

import org.threeten.bp.LocalDate

/** Every date of the range, first to last. */
fun ClosedRange<LocalDate>.days(): List<LocalDate> {
    val days = mutableListOf<LocalDate>()
    var day = start
    while (!day.isAfter(endInclusive)) {
        days += day
        day = day.plusDays(1L)
    }
    return days
}
