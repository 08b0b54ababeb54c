package fish.schedule.todo.reminder.util

import android.content.Context
import android.os.Build
import android.os.PowerManager

/** Whether the system may hold back the app's alarms to save battery. */
object BatteryUtils {
    fun isBatteryOptimizationOn(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return !power.isIgnoringBatteryOptimizations(context.packageName)
    }

    /** The app is not exempted yet, so asking for the exemption makes sense. */
    fun needsExemption(context: Context): Boolean = isBatteryOptimizationOn(context)
}
