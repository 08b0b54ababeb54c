/*
 * Checks the PIN of a password reset. VerifyPinPrefillAction records the e-mail the PIN went to
 * and marks the screen ready. VerifyPinAction looks up the token that PinTokens kept for that
 * e-mail when the PIN was mailed, then posts both without auth. A success deletes the kept token
 * and emits PasswordEvent with the server's token for the new-password screen. A failure shows the
 * server's message and leaves the kept token in place, so the user can try again.
 */
package fish.schedule.todo.reminder.features.user.password.verify

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.core.networking.model.user.verify.VerifyPinRequest
import fish.schedule.todo.reminder.core.networking.model.user.verify.VerifyPinResponse
import fish.schedule.todo.reminder.features.user.password.reset.PinTokens
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingEvent
import kotlinx.coroutines.launch
import lib.toolkit.router.Path
import toolkit.android.ui.textRes

/** The screen that takes the PIN mailed to email. */
class VerifyPinPath(val email: String?) : Path<VerifyPinFragment>() {
    override fun createFragment() = VerifyPinFragment()

    override fun key() = "verify_pin"

    /**
     * email may be null, and it is then stored as null under "email".
     */
    override fun args(): Bundle = bundleOf("email" to email)
}

data class VerifyPinState(val isLoading: Boolean = false, val isReady: Boolean = false)

object VerifyPinActions {
    /** The e-mail the PIN went to, as the screen opens. */
    class VerifyPinPrefillAction(val email: String)

    class VerifyPinAction(val pin: String)
}

object VerifyPinEvents {
    /** The PIN was right; token allows a new password. */
    class PasswordEvent(val token: String) : TransientEvent
}

/** Checks the PIN with the token kept when it was mailed. */
class PasswordViewModel : BaseViewModel<VerifyPinState>() {
    /**
     * Set by the prefill action; verify does nothing until it is.
     */
    private var email: String? = null

    override fun dispatch(action: Any) {
        when (action) {
            is VerifyPinActions.VerifyPinPrefillAction -> {
                email = action.email
                setState(VerifyPinState(isReady = true))
            }
            is VerifyPinActions.VerifyPinAction -> verify(action.pin)
        }
    }

    private fun verify(pin: String) {
        val email = email ?: return
        // PinTokens lower-cases the e-mail on both keep and lookup, so a PIN mailed to "A@x" is
        // found under "a@x".
        val token = PinTokens.token(email)
        if (token == null) {
            // With no token kept for this e-mail, the check fails locally and no request is made.
            emit(ProcessingEvent.Failed(textRes(R.string.reset_password_no_pin_error)))
            return
        }
        // This busy check runs after the token lookup, so a missing token still reports its error
        // during a request.
        if (state?.isLoading == true) return
        setState(VerifyPinState(isLoading = true, isReady = true))
        emit(ProcessingEvent.Started)
        viewModelScope.launch {
            val result = ApiClient.post<VerifyPinResponse>(ApiClient.VERIFY_PIN, VerifyPinRequest(token, pin), auth = false)
            setState(VerifyPinState(isReady = true))
            emit(ProcessingEvent.Finished)
            when (result) {
                is NetworkResult.Success -> {
                    // The token is cleared only on success, so a wrong PIN can be retried with the
                    // same token.
                    PinTokens.clear(email)
                    emit(VerifyPinEvents.PasswordEvent(result.data.token))
                }
                is NetworkResult.Failure -> emit(ProcessingEvent.Failed(result.failure.text()))
            }
        }
    }
}

class VerifyPinViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PasswordViewModel() as T
}
