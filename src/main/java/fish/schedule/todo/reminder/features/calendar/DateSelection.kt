package fish.schedule.todo.reminder.features.calendar

import org.threeten.bp.LocalDate

/** Where a date was picked. */
enum class SelectionSource {
    EXPANDED_CALENDAR,
    COLLAPSED_CALENDAR,
    DATE_SWITCHER,
}

/** A date the user picked; reset is set by the today button, which also leaves the day view. */
data class DateSelection(val date: LocalDate, val source: SelectionSource, val reset: Boolean = false)
