package fish.schedule.todo.reminder.features.calendar.sync

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.EventBus
import fish.schedule.todo.reminder.core.db.ReflogDb
import fish.schedule.todo.reminder.core.db.data.CalendarEventRepository
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceStatus

/**
 * What an imported event instance's sheet shows and does: its calendar's name, and whether it is
 * done, which the app keeps per instance (the device calendar has no such state).
 */
class CalendarEventPresenter(private val repository: CalendarEventRepository, private val db: ReflogDb) {
    companion object {
        const val STATUS_NONE = 0
        const val STATUS_DONE = 1
    }

    suspend fun calendarName(event: CalendarEventInstanceEntity): String? =
        db.calendarDao.getAccounts().firstOrNull { it.id == event.calendarId }?.displayName

    suspend fun isDone(event: CalendarEventInstanceEntity): Boolean = repository.getStatuses()[event.id] == STATUS_DONE

    /** Stores the instance's status; the timeline and the widgets show it. */
    suspend fun setDone(event: CalendarEventInstanceEntity, done: Boolean) {
        val now = System.currentTimeMillis()
        val status = if (done) STATUS_DONE else STATUS_NONE
        db.calendarEventDao.insertStatus(
            CalendarEventInstanceStatus(0, event.id, event.eventId, event.calendarId, status, event.startTime, now)
        )
        EventBus.notifyChanged()
        ReflogApp.instance.refreshWidgets()
    }
}
