package fish.schedule.todo.reminder.util

object NullableIntUtils {
    /** The list's size, or null for no list. */
    fun sizeOrNull(list: List<*>?): Int? = list?.size

    /** The value, or 0 for none. */
    fun sanitize(value: Int?): Int = value ?: 0
}
