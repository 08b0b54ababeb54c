package fish.schedule.todo.reminder.core.db.data

import fish.schedule.todo.reminder.core.db.DatabaseProvider
import fish.schedule.todo.reminder.core.db.dao.CalendarEventDao
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity

/** The device calendars' event instances that the import mirrored, and the statuses set on them in the app. */
class CalendarEventRepository(private val dao: CalendarEventDao) {
    companion object {
        /** Over the app's database of the moment; it keeps nothing itself. */
        fun getInstance(): CalendarEventRepository = CalendarEventRepository(DatabaseProvider.get().calendarEventDao)
    }

    suspend fun getEventInstance(id: Long): CalendarEventInstanceEntity? = dao.getEventInstance(id)

    /** The instances of the calendars chosen to show, of all imported days. */
    suspend fun getEventInstances(): List<CalendarEventInstanceEntity> = dao.getInstances(Long.MIN_VALUE, Long.MAX_VALUE)

    /** Each instance's status, by instance id. */
    suspend fun getStatuses(): Map<Long, Int> = dao.getStatuses().associate { it.instanceId to it.status }
}
