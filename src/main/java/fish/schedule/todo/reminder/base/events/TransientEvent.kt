package fish.schedule.todo.reminder.base.events

/**
 * A one-time event a view model sends its screen (navigate, show a message...): heard once by
 * the subscribers present when it is sent, never replayed.
 */
interface TransientEvent
