package fish.schedule.todo.reminder.util

object NullableIntUtils {
    /** The list's size, or null for no list. */
    fun sizeOrNull(list: List<*>?): Int? = list?.size
}
