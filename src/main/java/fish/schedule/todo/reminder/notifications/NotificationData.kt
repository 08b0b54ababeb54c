package fish.schedule.todo.reminder.notifications

/**
 * A posted notification: id is its reminder's (or single reminder's) id, key its tag (the channel id:
 * "reminders" or "task_reminders") and entityId what it is about (the reminder, or the task's note).
 */
data class NotificationData(val id: String, val key: String, val entityId: String)

/** What a snooze brings back: the reminder to fire again, its tag, and the entity it is about. */
data class SnoozeItem(val reminderId: String, val reminderKey: String, val entityId: String, val entityType: String)
