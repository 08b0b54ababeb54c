package fish.schedule.todo.reminder.features.calendar.sync.events

import fish.schedule.todo.reminder.base.events.TransientEvent

/** The user asked to import the calendars again. */
object RefreshRequestedEvent : TransientEvent
