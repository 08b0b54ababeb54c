package fish.schedule.todo.reminder.core.db.entity

/**
 * The planned start and end times are stored separately from the actual ones. Only color, access
 * and availability may be null.
 */
data class CalendarEventInstanceEntity(
    val id: Long,
    val eventId: Long,
    val calendarId: Long,
    val title: String,
    val description: String,
    val startTime: Long,
    val endTime: Long,
    val actualStartTime: Long,
    val actualEndTime: Long,
    val color: String?,
    val access: Int?,
    val availability: Int?
)
