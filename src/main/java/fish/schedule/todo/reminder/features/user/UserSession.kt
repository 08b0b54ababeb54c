package fish.schedule.todo.reminder.features.user

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisteredUser
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl

/**
 * The signed-in account of the app's backend, kept in the user's preferences. Screens in front
 * hear a logout through addLogoutListener; a forced one also leaves a flag for the next screen.
 */
class UserSession private constructor() {
    companion object {
        const val FORCED_LOGOUT_FLAG = "should_show_forced_logged_out_message"

        val instance: UserSession by lazy { UserSession() }

        fun preferences(): PreferencesStore = instance.store
    }

    /** The signed-in user as of now. */
    class Snapshot(private val user: RegisteredUser?) {
        fun user(): RegisteredUser? = user
    }

    private val store: PreferencesStore get() = PreferencesStoreImpl(ReflogApp.instance, "user_session")

    private val logoutListeners = mutableListOf<(Boolean) -> Unit>()

    fun current(): Snapshot {
        val id = store.getString("user_id", "")
        return Snapshot(if (id.isEmpty()) null else RegisteredUser(id, store.getString("user_email", "")))
    }

    /** Forgets the user; forced (the server ended the session) also sets the message flag. */
    fun logout(forced: Boolean) {
        store.remove("user_id")
        store.remove("user_email")
        if (forced) store.putBoolean(FORCED_LOGOUT_FLAG, true)
        logoutListeners.toList().forEach { it(forced) }
    }

    fun addLogoutListener(listener: (Boolean) -> Unit) {
        logoutListeners.add(listener)
    }

    fun removeLogoutListener(listener: (Boolean) -> Unit) {
        logoutListeners.remove(listener)
    }
}
