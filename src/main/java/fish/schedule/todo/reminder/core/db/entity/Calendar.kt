package fish.schedule.todo.reminder.core.db.entity

import android.provider.CalendarContract

/**
 * A null availability counts as not free.
 */
fun CalendarEventInstanceEntity.isFree(): Boolean {
    return availability != null && availability == CalendarContract.Events.AVAILABILITY_FREE
}

/**
 * A null access level counts as not private.
 */
fun CalendarEventInstanceEntity.isPrivate(): Boolean {
    return access != null && access == CalendarContract.Events.ACCESS_PRIVATE
}

/**
 * An all-day instance runs from a local midnight for whole days (the import stores it so).
 */
fun CalendarEventInstanceEntity.isAllDay(): Boolean {
    val day = java.util.concurrent.TimeUnit.DAYS.toMillis(1)
    val offset = java.util.TimeZone.getDefault().getOffset(startTime)
    return (startTime + offset) % day == 0L && endTime > startTime && (endTime - startTime) % day == 0L
}
