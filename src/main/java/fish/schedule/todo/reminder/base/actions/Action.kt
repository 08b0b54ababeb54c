package fish.schedule.todo.reminder.base.actions

/** What a screen's component hands its screen when the user acts on it. */
interface Action
