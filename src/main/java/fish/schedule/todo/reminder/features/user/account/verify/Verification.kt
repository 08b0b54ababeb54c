/*
 * Runs the e-mailed PIN check that guards an account action. LoadVerification records the action
 * once and asks the server to mail a PIN, keeping the token that comes back. SubmitPin posts that
 * token with the typed PIN and, on success, emits AccountActionRequested with the server's new
 * token so the action can go on. VerifyMethod and VerifyMethodProvider turn a bit mask into a list
 * of methods, and VerifyMethodDialog lets the user pick one. Every change replaces
 * VerificationState whole, carrying the running count of refused PINs; with nobody signed in, no
 * PIN is mailed and Completed is emitted instead.
 */
package fish.schedule.todo.reminder.features.user.account.verify

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.core.networking.model.user.verify.GeneratePinResponse
import fish.schedule.todo.reminder.core.networking.model.user.verify.VerifyPinRequest
import fish.schedule.todo.reminder.core.networking.model.user.verify.VerifyPinResponse
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.account.AccountAction
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingEvent
import kotlinx.coroutines.launch
import lib.toolkit.router.Path

/** The ways an account proves who its user is; verification_method holds their bits. */
enum class VerifyMethod(private val bit: Int, val title: Int) {
    PASSWORD(1, R.string.verify_method_password),
    EMAIL_PIN(2, R.string.verify_method_email_pin);

    /**
     * The infix and binds tighter than !=, so this tests (methods and bit) != 0; for example, mask
     * 3 holds both PASSWORD (1) and EMAIL_PIN (2), while mask 2 holds only EMAIL_PIN.
     */
    fun isIn(methods: Int) = methods and bit != 0
}

object VerifyMethodProvider {
    /**
     * A null mask yields an empty list, and the result follows declaration order, so PASSWORD
     * comes before EMAIL_PIN.
     */
    fun methodsFor(methods: Int?): List<VerifyMethod> = VerifyMethod.values().filter { methods != null && it.isIn(methods) }
}

object VerifyMethodDialog {
    /** Lets the user pick one of methods. */
    fun show(context: Context, methods: List<VerifyMethod>, callback: (VerifyMethod) -> Unit) {
        // The tapped index goes back through methods[which], so the labels must stay in the same
        // order as the list passed in; dismissing the dialog calls nothing.
        AlertDialog.Builder(context)
            .setTitle(R.string.account_additional_verification)
            .setItems(methods.map { context.getString(it.title) }.toTypedArray()) { _, which -> callback(methods[which]) }
            .show()
    }
}

/** The PIN check before accountAction. */
class VerificationPath(val accountAction: AccountAction) : Path<VerificationFragment>() {
    override fun createFragment() = VerificationFragment()

    override fun key() = "verification"

    /**
     * Only accountAction.name goes into the arguments, under "action".
     */
    override fun args(): Bundle = bundleOf("action" to accountAction.name)
}

/**
 * verifying: a request is out. error: the message of the PIN mail the screen waits on (blank
 * while there is none); with neither, the last PIN failed. pinErrors: PINs refused so far.
 */
class VerificationState(private val verifying: Boolean, private val error: String?, private val pinErrors: Int) {
    fun verifying() = verifying

    fun error() = error

    fun pinErrors() = pinErrors

    /** Every state the view model sets is a new one. */
    fun hasChanges() = true
}

sealed class VerificationAction {
    class LoadVerification(val accountAction: AccountAction) : VerificationAction()

    class SubmitPin(val pin: String) : VerificationAction()

    object ResendPin : VerificationAction()
}

sealed class VerificationEvent : TransientEvent {
    /** Nothing to verify: nobody is signed in. */
    object Completed : VerificationEvent()

    /** The PIN was right; result lets action go on. */
    class AccountActionRequested(val action: AccountAction, val result: String) : VerificationEvent()
}

/** Mails a PIN to the signed-in account and checks the one typed. */
class VerificationViewModel : BaseViewModel<VerificationState>() {
    /**
     * Set by the first LoadVerification only; later ones return early, so they neither replace the
     * action nor mail another PIN.
     */
    private var action: AccountAction? = null
    /**
     * The token returned with the mailed PIN; submit does nothing until it is set.
     */
    private var token: String? = null
    /**
     * Counts refused PINs for the life of this view model; resending a PIN does not reset it.
     */
    private var pinErrors = 0

    override fun dispatch(action: Any) {
        when (action) {
            is VerificationAction.LoadVerification -> {
                if (this.action != null) return
                this.action = action.accountAction
                mailPin()
            }
            is VerificationAction.ResendPin -> mailPin()
            is VerificationAction.SubmitPin -> submit(action.pin)
        }
    }

    private fun mailPin() {
        // Without a session there is no account to mail a PIN to, so Completed is emitted and no
        // request is made.
        if (!UserSession.instance.isLoggedIn()) {
            emit(VerificationEvent.Completed)
            return
        }
        // Clears the previous message while the mail request is out.
        setState(VerificationState(true, null, pinErrors))
        viewModelScope.launch {
            when (val result = ApiClient.post<GeneratePinResponse>(ApiClient.VERIFY_ACCOUNT, null)) {
                is NetworkResult.Success -> {
                    token = result.data.token
                    // The server's message goes into the state's error slot, where the screen
                    // shows what it is waiting on.
                    setState(VerificationState(false, result.data.message, pinErrors))
                }
                is NetworkResult.Failure -> {
                    setState(VerificationState(false, null, pinErrors))
                    emit(ProcessingEvent.Failed(result.failure.text()))
                }
            }
        }
    }

    private fun submit(pin: String) {
        // Submitting before a token and an action both exist is silently ignored.
        val token = token ?: return
        val action = action ?: return
        // The message is saved here so it can be put back after a success, because the busy state
        // set next clears it.
        val message = state?.error()
        setState(VerificationState(true, null, pinErrors))
        viewModelScope.launch {
            // On success the saved message is restored and the action goes out with the server's
            // token. On failure the message is cleared and the refused count is raised before it
            // is stored, so the first wrong PIN shows 1.
            when (val result = ApiClient.post<VerifyPinResponse>(ApiClient.VERIFY_PIN, VerifyPinRequest(token, pin))) {
                is NetworkResult.Success -> {
                    setState(VerificationState(false, message, pinErrors))
                    emit(VerificationEvent.AccountActionRequested(action, result.data.token))
                }
                is NetworkResult.Failure -> setState(VerificationState(false, null, ++pinErrors))
            }
        }
    }
}

class VerificationViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VerificationViewModel() as T
}
