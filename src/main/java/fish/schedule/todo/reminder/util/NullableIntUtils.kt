package fish.schedule.todo.reminder.util

object NullableIntUtils {
    /** The value, or 0 for none. */
    fun sanitize(value: Int?): Int = value ?: 0
}
