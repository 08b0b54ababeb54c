package fish.schedule.todo.reminder.features.timeline

/**
 * How the list is built: whether today always gets its header, whether near days are named
 * (today, tomorrow, yesterday) and whether reminders are listed.
 */
data class TimelineListOptions(val alwaysShowToday: Boolean, val relativeDayNames: Boolean, val showReminders: Boolean)
