package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.data.CalendarEventRepository
import fish.schedule.todo.reminder.features.calendar.sync.CalendarFeatureAvailability
import fish.schedule.todo.reminder.features.note.NoteRepository

/** Reads the notes, reminders and (while the calendar import is available) calendar events the timeline shows. */
class TimelineDataSource {
    suspend fun load(): TimelineContent {
        val content = TimelineContent(NoteRepository.notes(), ReflogApp.database.reminderDao.getReminders())
        if (!CalendarFeatureAvailability(ReflogApp.instance).isAvailable()) return content
        val events = CalendarEventRepository.getInstance()
        return content.copy(events = events.getEventInstances(), eventStatuses = events.getStatuses())
    }
}
