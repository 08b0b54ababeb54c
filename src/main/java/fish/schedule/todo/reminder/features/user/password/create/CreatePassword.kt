/*
 * Sets a new password in one of two ways: with a token from a verified PIN, or, for a signed-in
 * user, with the current password. CreatePasswordPath passes the token and the update flag as
 * fragment arguments. LoadPassword stores the token and builds the first state. SubmitPassword
 * posts the request, wraps it in processing events, and emits Success when the server accepts it.
 * The request is authenticated only when there is no token, so a reset by PIN goes out without the
 * session.
 */
package fish.schedule.todo.reminder.features.user.password.create

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.login.CreatePasswordRequest
import fish.schedule.todo.reminder.features.user.login.CreatePasswordResponse
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingEvent
import kotlinx.coroutines.launch
import lib.toolkit.router.Path

/**
 * The new-password screen. token: what a verified PIN allows (null: the signed-in user changes
 * the password with the current one); isUpdate: a signed-in user's change rather than a reset.
 */
class CreatePasswordPath(private val token: String?, val isUpdate: Boolean) : Path<CreatePasswordFragment>() {
    /**
     * Returns the token that the screen hands back through LoadPassword.
     */
    fun source(): String? = token

    override fun createFragment() = CreatePasswordFragment()

    override fun key() = "create_password"

    override fun args(): Bundle = bundleOf("token" to token, "update" to isUpdate)
}

/** hasError: there is nothing to set the password with (no PIN token and nobody signed in). */
data class CreatePasswordState(
    val isReady: Boolean = false,
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val showCurrentPassword: Boolean = false
)

sealed class UserAction {
    class LoadPassword(val source: String?) : UserAction()

    class SubmitPassword(val currentPassword: String, val password: String, val logoutDevices: Boolean) : UserAction()
}

sealed class UserEvent : TransientEvent {
    object Success : UserEvent()
}

class CreatePasswordViewModel : BaseViewModel<CreatePasswordState>() {
    /**
     * Decides both what the request carries and whether it is sent with auth.
     */
    private var token: String? = null

    override fun dispatch(action: Any) {
        when (action) {
            is UserAction.LoadPassword -> {
                token = action.source
                val signedIn = UserSession.instance.isLoggedIn()
                // With a token there is no error and no current-password field. With no token but
                // a signed-in user, the current-password field shows. With neither, hasError is
                // set and submit stays blocked.
                setState(CreatePasswordState(isReady = true, hasError = token == null && !signedIn, showCurrentPassword = token == null))
            }
            is UserAction.SubmitPassword -> submit(action)
        }
    }

    private fun submit(action: UserAction.SubmitPassword) {
        // Submitting before LoadPassword (no state yet), during a request, or in the error state
        // does nothing.
        val current = state ?: return
        if (current.isLoading || current.hasError) return
        setState(current.copy(isLoading = true))
        emit(ProcessingEvent.Started)
        // The current password is sent only when there is no token, and logoutDevices goes out as
        // 1 or 0.
        val request = CreatePasswordRequest(
            token = token,
            currentPassword = if (token == null) action.currentPassword else null,
            password = action.password,
            deviceId = UserSession.instance.deviceId(),
            logoutDevices = if (action.logoutDevices) 1 else 0
        )
        viewModelScope.launch {
            // auth is true only when there is no token, so a PIN reset is posted without the
            // session.
            val result = ApiClient.post<CreatePasswordResponse>(ApiClient.CREATE_PASSWORD, request, auth = token == null)
            // Clears isLoading on the copy taken at submit time, not on whatever state is current
            // then.
            setState(current.copy(isLoading = false))
            emit(ProcessingEvent.Finished)
            when (result) {
                is NetworkResult.Success -> emit(UserEvent.Success)
                is NetworkResult.Failure -> emit(ProcessingEvent.Failed(result.failure.text()))
            }
        }
    }
}

class CreatePasswordViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CreatePasswordViewModel() as T
}
