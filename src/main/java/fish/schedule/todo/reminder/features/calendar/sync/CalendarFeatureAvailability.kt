package fish.schedule.todo.reminder.features.calendar.sync

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Calendar import runs only while the app may read the device's calendars. */
class CalendarFeatureAvailability(private val context: Context) {
    fun isAvailable(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED
}
