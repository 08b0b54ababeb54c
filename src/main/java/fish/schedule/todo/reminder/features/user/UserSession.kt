package fish.schedule.todo.reminder.features.user

import android.os.Handler
import android.os.Looper
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.fcm.AppFirebaseMessageService
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisterResponse
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisteredUser
import fish.schedule.todo.reminder.core.networking.sync.FullSyncWorker
import fish.schedule.todo.reminder.core.networking.sync.PollingSyncWorker
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import java.util.UUID

/**
 * The signed-in account of the app's backend, kept in the user's preferences. Screens in front
 * hear a logout through addLogoutListener; a forced one also leaves a flag for the next screen.
 */
class UserSession private constructor() {
    companion object {
        const val FORCED_LOGOUT_FLAG = "should_show_forced_logged_out_message"

        val instance: UserSession by lazy { UserSession() }

        fun preferences(): PreferencesStore = instance.store

        fun instance(): UserSession = instance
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

    /**
     * Forgets the user and the tokens; forced (the server ended the session) also sets the
     * message flag. Listeners hear it on the main thread.
     */
    fun logout(forced: Boolean) {
        listOf("user_id", "user_email", "access_token", "refresh_token", "polled_since").forEach { store.remove(it) }
        if (forced) store.putBoolean(FORCED_LOGOUT_FLAG, true)
        val main = Looper.getMainLooper()
        if (Looper.myLooper() == main) logoutListeners.toList().forEach { it(forced) }
        else Handler(main).post { logoutListeners.toList().forEach { it(forced) } }
    }

    fun addLogoutListener(listener: (Boolean) -> Unit) {
        logoutListeners.add(listener)
    }

    fun removeLogoutListener(listener: (Boolean) -> Unit) {
        logoutListeners.remove(listener)
    }

    fun isLoggedIn(): Boolean = current().user() != null

    /** Keeps the account and the tokens the server gave at sign-up or log-in. */
    fun signIn(response: RegisterResponse) {
        store.putString("user_id", response.user.id)
        store.putString("user_email", response.user.email)
        store.putString("access_token", response.accessToken)
        store.putString("refresh_token", response.refreshToken)
    }

    fun accessToken(): String? = store.getString("access_token", "").ifEmpty { null }

    fun refreshToken(): String? = store.getString("refresh_token", "").ifEmpty { null }

    fun setAccessToken(token: String) = store.putString("access_token", token)

    /** This install's id, made once; the server knows the device's sessions by it. */
    fun deviceId(): String = store.getString("device_id", "").ifEmpty {
        UUID.randomUUID().toString().also { store.putString("device_id", it) }
    }

    /** After sign-up or log-in: the sync workers start and the push token goes to the server. */
    fun onLoggedIn() {
        val context = ReflogApp.instance
        PollingSyncWorker.enqueue(context)
        FullSyncWorker.enqueue(context)
        PreferencesStoreImpl.instance().fcmToken()?.let { AppFirebaseMessageService.sendTokenToServer(it) }
    }
}
