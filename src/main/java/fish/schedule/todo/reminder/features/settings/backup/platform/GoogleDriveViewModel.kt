package fish.schedule.todo.reminder.features.settings.backup.platform

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.settings.backup.workmanager.GoogleDriveSyncWorker
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.launch
import org.threeten.bp.ZonedDateTime

/** The Drive backup screen: the signed-in account (email), whether a backup runs, the last one's time. */
data class GoogleDriveState(
    val isReady: Boolean = false,
    val isSignedIn: Boolean = false,
    val isSyncing: Boolean = false,
    val email: String = "",
    val lastSyncTime: ZonedDateTime? = null,
    /** Drive backup is for users without the app's own account, which syncs their data. */
    val canSync: Boolean = true,
)

sealed class GoogleDriveAction {
    object Init : GoogleDriveAction()

    object SyncNow : GoogleDriveAction()

    object Logout : GoogleDriveAction()

    object ConfirmAccount : GoogleDriveAction()

    /** The sign-in came back with data (null or without an account when cancelled). */
    class SignInResultHandled(val data: Intent?) : GoogleDriveAction()
}

sealed class GoogleDriveEvent : TransientEvent {
    object StartSync : GoogleDriveEvent()

    object ScheduleSync : GoogleDriveEvent()

    object SyncCompleted : GoogleDriveEvent()

    /** Asks to back up to email's Drive, or to sign out of it. */
    class ShowConfirmAccount(val email: String) : GoogleDriveEvent()
}

/**
 * Signing in and confirming the account turns the backup on: the backup already on that Drive is
 * read back first, then the device's items are written (the sync service) and every 3 days after
 * (the worker). Signing out turns it off.
 */
class GoogleDriveViewModel : BaseViewModel<GoogleDriveState>() {
    private val context get() = ReflogApp.instance
    val loginProvider = GoogleDriveLoginProvider(context)
    private val preferences get() = PreferencesStoreImpl(context)

    private val uploads = GoogleDriveBackup.uploads.subscribe { result ->
        publish(syncing = false)
        if (result.isSuccess) emit(GoogleDriveEvent.SyncCompleted)
    }

    private fun publish(syncing: Boolean = state?.isSyncing ?: false) {
        val account = loginProvider.account()
        setState(
            GoogleDriveState(
                isReady = true,
                isSignedIn = account != null,
                isSyncing = syncing,
                email = account?.email.orEmpty(),
                lastSyncTime = GoogleDriveBackup.lastBackup(context),
                canSync = !UserSession.instance().isLoggedIn()
            )
        )
    }

    override fun dispatch(action: Any) {
        when (action) {
            GoogleDriveAction.Init -> publish()
            GoogleDriveAction.SyncNow -> publish(syncing = true)
            is GoogleDriveAction.SignInResultHandled -> {
                loginProvider.onSignInResult(action.data)?.let { emit(GoogleDriveEvent.ShowConfirmAccount(it.email.orEmpty())) }
                publish()
            }
            GoogleDriveAction.ConfirmAccount -> {
                preferences.setEnabled(BackupPlatform.GOOGLE_DRIVE, true)
                publish(syncing = true)
                viewModelScope.launch {
                    val backup = GoogleDriveBackup(context)
                    if (backup.login().isSuccess) backup.restore()
                    emit(GoogleDriveEvent.StartSync)
                    emit(GoogleDriveEvent.ScheduleSync)
                }
            }
            GoogleDriveAction.Logout -> {
                preferences.setEnabled(BackupPlatform.GOOGLE_DRIVE, false)
                GoogleDriveSyncWorker.cancelWork(context)
                loginProvider.signOut()
                publish(syncing = false)
            }
        }
    }

    override fun onCleared() {
        uploads.dispose()
    }
}

class GoogleDriveViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GoogleDriveViewModel() as T
}
