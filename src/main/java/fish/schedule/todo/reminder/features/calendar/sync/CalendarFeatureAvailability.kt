package fish.schedule.todo.reminder.features.calendar.sync

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType

/**
 * Calendar import runs only once the user started it (CalendarSyncFragment), while the app may read
 * the device's calendars and while the calendar feature is owned.
 */
class CalendarFeatureAvailability(private val context: Context) {
    private val preferences get() = PreferencesStoreImpl(context)

    fun isAvailable(): Boolean = isEnabled() && hasPermission() && FeatureGuard.create(context).isAllowed(FeatureType.CALENDAR)

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED

    /** The user started the import and has not disconnected it. */
    fun isEnabled(): Boolean = preferences.getBoolean(ENABLED_KEY)

    fun setEnabled(enabled: Boolean) = preferences.putBoolean(ENABLED_KEY, enabled)

    private companion object {
        const val ENABLED_KEY = "calendar_sync_enabled"
    }
}
