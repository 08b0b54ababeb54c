/*
 * Deletes the signed-in account on the server and then ends the session on this device.
 * DeleteAccountPath puts an optional token from a verified PIN into the fragment's arguments.
 * LoadAccount stores that token in the view model and sets a state saying whether a password is
 * needed. SubmitPassword then posts one request carrying either the token or the password. On
 * success the session is logged out, the entitlement is cleared and AccountDeleted is emitted; on
 * failure the server's message goes out as a failed processing event. LoadAccount has to come
 * first, because the token it stores decides what the request carries.
 */
package fish.schedule.todo.reminder.features.user.account.delete

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.core.networking.model.user.account.DeleteAccountRequest
import fish.schedule.todo.reminder.core.networking.model.user.account.DeleteAccountResponse
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.premium.entitlement.Entitlement
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingEvent
import kotlinx.coroutines.launch
import lib.toolkit.router.Path

/** The account's deletion; accountResult: what a verified PIN allows (null: the password is asked). */
class DeleteAccountPath(val accountResult: String?) : Path<DeleteAccountFragment>() {
    override fun createFragment() = DeleteAccountFragment()

    override fun key() = "delete_account"

    /**
     * The token is stored under "result", and a null value is stored as well.
     */
    override fun args(): Bundle = bundleOf("result" to accountResult)
}

/** requirePassword: no PIN vouched for the user, so the password must. */
class DeleteAccountState(private val requirePassword: Boolean) {
    fun requirePassword() = requirePassword

    /** The screen knows what to ask for. */
    fun clear() = true
}

sealed class DeleteAccountAction {
    class LoadAccount(val accountResult: String?) : DeleteAccountAction()

    class SubmitPassword(val password: String) : DeleteAccountAction()
}

sealed class DeleteAccountEvent : TransientEvent {
    object AccountDeleted : DeleteAccountEvent()
}

/** Deletes the account on the server, then forgets it here. */
class DeleteAccountViewModel : BaseViewModel<DeleteAccountState>() {
    /**
     * Set only by LoadAccount; while it is null, the request carries the password instead.
     */
    private var token: String? = null
    /**
     * Drops a second submit while a request is out; it is reset as soon as the response arrives,
     * before the response is handled.
     */
    private var busy = false

    override fun dispatch(action: Any) {
        when (action) {
            is DeleteAccountAction.LoadAccount -> {
                token = action.accountResult
                // For example, LoadAccount(null) gives requirePassword() == true, and
                // LoadAccount("t") gives false.
                setState(DeleteAccountState(token == null))
            }
            is DeleteAccountAction.SubmitPassword -> delete(action.password)
        }
    }

    private fun delete(password: String) {
        if (busy) return
        busy = true
        emit(ProcessingEvent.Started)
        // Exactly one credential is sent: with token "t" and password "p" the request holds ("t",
        // null), and with no token it holds (null, "p").
        val request = DeleteAccountRequest(token, if (token == null) password else null)
        viewModelScope.launch {
            val result = ApiClient.post<DeleteAccountResponse>(ApiClient.DELETE_ACCOUNT, request)
            busy = false
            emit(ProcessingEvent.Finished)
            when (result) {
                is NetworkResult.Success -> {
                    // Logout and the entitlement reset run only after the server confirms, so a
                    // failed request leaves the local session as it was.
                    UserSession.instance.logout(false)
                    Entitlement.update(null)
                    emit(DeleteAccountEvent.AccountDeleted)
                }
                is NetworkResult.Failure -> emit(ProcessingEvent.Failed(result.failure.text()))
            }
        }
    }
}

class DeleteAccountViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DeleteAccountViewModel() as T
}
