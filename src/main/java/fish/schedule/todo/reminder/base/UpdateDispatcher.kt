package fish.schedule.todo.reminder.base

import fish.schedule.todo.reminder.core.EventBus

/** Sends the app-wide notices the settings queued (before a restart would drop them). */
object UpdateDispatcher {
    fun dispatch() = EventBus.flush()
}
