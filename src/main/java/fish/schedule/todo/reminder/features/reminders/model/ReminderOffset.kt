package fish.schedule.todo.reminder.features.reminders.model

/** BEFORE: minutes before the task's time; ON_THE_DAY: at a time of the task's day, in minutes after midnight. */
enum class ReminderType { BEFORE, ON_THE_DAY }

data class ReminderOffset(val type: ReminderType, val minutes: Int)

object ReminderParser {
    /** The offset that ReminderFormatter.encode wrote, or null for any other text. */
    fun parse(text: String): ReminderOffset? {
        val parts = text.split(":")
        val type = ReminderType.values().firstOrNull { it.name == parts[0] } ?: return null
        return parts.getOrNull(1)?.toIntOrNull()?.let { ReminderOffset(type, it) }
    }
}
