package fish.schedule.todo.reminder.util

import android.app.Activity
import android.view.View
import fish.schedule.todo.reminder.R

/** Layout facts read from resources rather than from a view's own direction. */
object ContextUtils {
    /** True where the resources lay the app out mirrored (right to left). */
    fun isMirrored(view: View): Boolean = view.resources.getBoolean(R.bool.is_rtl)

    /** Lays the activity's window out in the resources' direction. */
    fun setup(activity: Activity) {
        val rtl = activity.resources.getBoolean(R.bool.is_rtl)
        activity.window.decorView.layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }
}
