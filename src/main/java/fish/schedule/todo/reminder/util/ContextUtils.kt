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

/** The system page of this app's details, where its permissions are granted. */
fun android.content.Context.openAppSettings() = startActivity(
    android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", packageName, null))
        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
)
