package fish.schedule.todo.reminder.features.user.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.core.networking.model.user.ProfileResponse
import fish.schedule.todo.reminder.core.networking.model.user.ReferralCode
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.login.UserLoginPath
import fish.schedule.todo.reminder.premium.entitlement.Entitlement
import kotlinx.coroutines.launch
import lib.toolkit.router.Path
import toolkit.android.ui.TextSource

/** What an account action verifies the user for. */
enum class AccountAction(val trackingName: String) {
    CHANGE_PASSWORD("change_password"),
    DELETE_ACCOUNT("delete_account")
}

/** verifyMethods: VerifyMethod bits (null until the server said); isValid: a signed-in account. */
data class AccountInfo(
    val email: String,
    val referralCode: ReferralCode? = null,
    val verifyMethods: Int? = null,
    val isValid: Boolean = true
)

object AccountViewActions {
    /** Nothing but a (re)load: the screen opened. */
    object Nop
}

sealed class AccountEvents : TransientEvent {
    object LoggedOut : AccountEvents()

    class ShowMessage(val message: TextSource) : AccountEvents()
}

/** The account page: the signed-in e-mail at once, then the profile from the server. */
class AccountViewModel : BaseViewModel<AccountInfo>() {
    override fun dispatch(action: Any) {
        if (action != AccountViewActions.Nop) return
        val user = UserSession.instance.current().user()
        if (user == null) {
            emit(AccountEvents.LoggedOut)
            return
        }
        if (state == null) setState(AccountInfo(user.email))
        viewModelScope.launch {
            when (val result = ApiClient.get<ProfileResponse>(ApiClient.PROFILE)) {
                is NetworkResult.Success -> with(result.data) {
                    Entitlement.update(entitlement)
                    setState(AccountInfo(email, referral, verificationMethod))
                }
                is NetworkResult.Failure ->
                    emit(if (UserSession.instance.isLoggedIn()) AccountEvents.ShowMessage(result.failure.text()) else AccountEvents.LoggedOut)
            }
        }
    }
}

class AccountViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AccountViewModel() as T
}

/** After a log-out: the log-in form, in place of the tab's screens. */
fun Path<*>.navigateToLogin() = navigate(UserLoginPath.create(), true)
