package fish.schedule.todo.reminder.features.user.analytics

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl

/**
 * What the user has done on this device: for each tracked action, when it last happened and
 * how often. Flags (seen, shown) are actions tracked at least once.
 */
class UserAnalytics private constructor() {
    companion object {
        private val shared by lazy { UserAnalytics() }

        fun getInstance(): UserAnalytics = shared
    }

    private val store get() = PreferencesStoreImpl(ReflogApp.instance, "user_analytics")

    fun track(action: String) {
        store.putLong("at_$action", System.currentTimeMillis())
        store.putInt("count_$action", store.getInt("count_$action") + 1)
        store.putString("actions", (actions() + action).joinToString(","))
    }

    /** When action was last tracked, in epoch milliseconds, or null if never. */
    fun getTimestamp(action: String): Long? = store.getLong("at_$action")

    fun isFlagSet(action: String): Boolean = store.getInt("count_$action") > 0

    /** Each tracked action with its count. */
    fun state(): Map<String, Int> = actions().associateWith { store.getInt("count_$it") }

    private fun actions(): Set<String> =
        store.getString("actions", "").split(",").filter { it.isNotEmpty() }.toSet()
}
