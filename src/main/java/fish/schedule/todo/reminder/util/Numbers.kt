package fish.schedule.todo.reminder.util

/** An index as found, or null for the -1 of "not found". */
fun Int.indexOrNull(): Int? = takeIf { it >= 0 }

/** An id read from extras, or null for the -1 that stands for none. */
fun Int.parseInt(): Int? = takeIf { it >= 0 }
