package fish.schedule.todo.reminder.core.db.entity

/**
 * Holds appVisible separately from systemVisible on the account entity.
 */
data class CalendarAccountVisible(val id: Long, val appVisible: Int)
