/*
 * Reads and writes one private SharedPreferences file for PreferencesStore, and also keeps the
 * push token and the backup switches per platform. Every write goes through apply, so it is saved
 * in the background. getInstance and instance build a new store on the app each time they are
 * called.
 */
package fish.schedule.todo.reminder.data.preferences

import android.content.Context
import fish.schedule.todo.reminder.features.settings.backup.platform.BackupPlatform
import fish.schedule.todo.reminder.ReflogApp

/** PreferencesStore over one SharedPreferences file (the app's settings unless named). */
class PreferencesStoreImpl(context: Context, name: String = "app_preferences") : PreferencesStore {
    companion object {
        fun getInstance(): PreferencesStoreImpl = PreferencesStoreImpl(ReflogApp.instance)

        fun instance(): PreferencesStoreImpl = getInstance()
    }

    /**
     * name selects the file, so two stores with the same name see the same values.
     */
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    override fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    override fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    override fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /**
     * The contains check separates a stored 0 from an absent key, which reads as null.
     */
    override fun getLong(key: String): Long? = if (prefs.contains(key)) prefs.getLong(key, 0) else null

    override fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    override fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    override fun remove(key: String) = prefs.edit().remove(key).apply()

    /** The FCM push token last stored, or null. */
    fun fcmToken(): String? = getString("fcm_token", "").ifEmpty { null }

    /**
     * fcmToken treats an empty string as none, so storing "" reads back as null.
     */
    fun setFcmToken(token: String) = putString("fcm_token", token)

    /** Whether periodic backup to platform is on. */
    fun isEnabled(platform: BackupPlatform): Boolean = getBoolean("backup_enabled_${platform.key()}")

    /**
     * Each platform's key() gives it its own switch. isEnabled reads that switch with the
     * interface's default of false.
     */
    fun setEnabled(platform: BackupPlatform, enabled: Boolean) = putBoolean("backup_enabled_${platform.key()}", enabled)
}
