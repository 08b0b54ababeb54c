package fish.schedule.todo.reminder.features.user.password.reset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.core.networking.model.user.verify.GeneratePinResponse
import fish.schedule.todo.reminder.core.networking.model.user.verify.ResetPasswordRequest
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingEvent
import kotlinx.coroutines.launch
import lib.toolkit.router.Path

/** The screen that mails a PIN to reset the password. */
class PasswordResetPath : Path<ResetPasswordFragment>() {
    override fun createFragment() = ResetPasswordFragment()

    override fun key() = "password_reset"
}

data class ResetPasswordState(val isLoading: Boolean = false)

object ResetPasswordActions {
    class ResetPasswordAction(val email: String)
}

object ResetPasswordEvents {
    /** The PIN was mailed to email. */
    class PasswordEvent(val email: String) : TransientEvent
}

/**
 * Asks the server to mail a PIN; the token that goes with the PIN is kept, for the PIN screen,
 * under the e-mail it was sent to.
 */
class PasswordViewModel : BaseViewModel<ResetPasswordState>() {
    override fun dispatch(action: Any) {
        if (action !is ResetPasswordActions.ResetPasswordAction || state?.isLoading == true) return
        setState(ResetPasswordState(isLoading = true))
        emit(ProcessingEvent.Started)
        viewModelScope.launch {
            val result = ApiClient.post<GeneratePinResponse>(ApiClient.RESET_PASSWORD, ResetPasswordRequest(action.email), auth = false)
            setState(ResetPasswordState())
            emit(ProcessingEvent.Finished)
            when (result) {
                is NetworkResult.Success -> {
                    PinTokens.keep(action.email, result.data.token)
                    emit(ResetPasswordEvents.PasswordEvent(action.email))
                }
                is NetworkResult.Failure -> emit(ProcessingEvent.Failed(result.failure.text()))
            }
        }
    }
}

class ResetPasswordViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PasswordViewModel() as T
}

/** The token of the last PIN mailed for a password reset, by e-mail. */
object PinTokens {
    fun keep(email: String, token: String) = UserSession.preferences().putString("pin_token_" + email.lowercase(), token)

    fun token(email: String): String? = UserSession.preferences().getString("pin_token_" + email.lowercase(), "").ifEmpty { null }

    fun clear(email: String) = UserSession.preferences().remove("pin_token_" + email.lowercase())
}
