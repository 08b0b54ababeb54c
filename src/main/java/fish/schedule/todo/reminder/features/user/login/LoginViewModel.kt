package fish.schedule.todo.reminder.features.user.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.controller.FullSyncController
import fish.schedule.todo.reminder.core.networking.controller.PollingSyncController
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.launch

class LoginViewState(private val loading: Boolean) {
    fun isLoading(): Boolean = loading
}

object LoginActions {
    /** The sync screen opened. */
    object Start
}

object LoginEvents {
    /** Nothing to sync: the timeline opens. */
    object Done : TransientEvent
}

/**
 * After a log-in: brings the account's rows down from the server, then sends up what this
 * device had before; the screen shows its button when that is over.
 */
class LoginViewModel : BaseViewModel<LoginViewState>() {
    private var started = false

    override fun dispatch(action: Any) {
        if (action !is LoginActions.Start) return
        if (!UserSession.instance.isLoggedIn()) {
            emit(LoginEvents.Done)
            return
        }
        if (started) return
        started = true
        setState(LoginViewState(true))
        viewModelScope.launch {
            PollingSyncController.instance.pullAll()
            FullSyncController.instance.sync()
            setState(LoginViewState(false))
        }
    }
}

class LoginViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel() as T
}
