package fish.schedule.todo.reminder.util

import android.view.View
import fish.schedule.todo.reminder.R

/** Layout facts read from resources rather than from a view's own direction. */
object ContextUtils {
    /** True where the resources lay the app out mirrored (right to left). */
    fun isMirrored(view: View): Boolean = view.resources.getBoolean(R.bool.is_rtl)
}
