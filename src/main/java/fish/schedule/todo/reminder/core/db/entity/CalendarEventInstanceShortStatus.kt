/*
 * Pairs an event instance id with an Int status; this class is not a Room entity.
 */
package fish.schedule.todo.reminder.core.db.entity

data class CalendarEventInstanceShortStatus(
    val instanceId: Long,
    val status: Int
)
