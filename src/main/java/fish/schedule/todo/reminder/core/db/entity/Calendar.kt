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
