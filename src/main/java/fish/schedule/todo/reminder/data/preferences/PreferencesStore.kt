package fish.schedule.todo.reminder.data.preferences

/** Key-value settings of the app. */
interface PreferencesStore {
    fun getString(key: String, default: String): String

    fun putString(key: String, value: String)

    fun getInt(key: String, default: Int = 0): Int

    fun putInt(key: String, value: Int)

    fun getLong(key: String): Long?

    fun putLong(key: String, value: Long)

    fun getBoolean(key: String, default: Boolean = false): Boolean

    fun putBoolean(key: String, value: Boolean)

    fun remove(key: String)
}
