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

    /** Whether the timeline shows where entries take place. */
    fun isDisplayLocation(): Boolean = getBoolean("display_location", false)

    /** Whether back on one board list shows all lists again, rather than leaving the board. */
    fun backReturnsToAllLists(): Boolean = getBoolean("back_returns_to_all_lists", true)

    fun settings(): AppPreferences = AppPreferences.getInstance()

    companion object {
        /** The app's settings, to write to. */
        fun edit(): PreferencesStore = PreferencesStoreImpl.getInstance()
    }
}
