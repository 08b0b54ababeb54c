/*
 * Ties each task priority to a colour resource and formats the resolved colour as hex text.
 */
package fish.schedule.todo.reminder.shared.tasks.priority

import android.content.Context
import androidx.annotation.ColorRes
import fish.schedule.todo.reminder.R

enum class TaskPriority(@ColorRes val color: Int) {
    LOW(R.color.notes_priority_low),
    MEDIUM(R.color.notes_priority_medium),
    HIGH(R.color.notes_priority_high)
}

/**
 * The 0xFFFFFF mask drops the alpha byte, so opaque red 0xFFFF0000 prints as "#FF0000".
 */
object PriorityColors {
    /** The priority's colour as "#RRGGBB". */
    fun colorFor(priority: TaskPriority, context: Context): String =
        String.format("#%06X", context.getColor(priority.color) and 0xFFFFFF)
}
