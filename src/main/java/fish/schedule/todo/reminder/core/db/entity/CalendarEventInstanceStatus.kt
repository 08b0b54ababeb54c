package fish.schedule.todo.reminder.core.db.entity

/**
 * Holds a status for one event instance, alongside its event and calendar.
 */
data class CalendarEventInstanceStatus(
    val id: Int,
    val instanceId: Long,
    val eventId: Long,
    val calendarId: Long,
    val status: Int,
    val eventStartsAt: Long,
    val updatedAt: Long
)
