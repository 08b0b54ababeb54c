package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.note.NoteRepository

/** Reads the notes and reminders the timeline shows. */
class TimelineDataSource {
    suspend fun load(): TimelineContent =
        TimelineContent(NoteRepository.notes(), ReflogApp.database.reminderDao.getReminders())
}
