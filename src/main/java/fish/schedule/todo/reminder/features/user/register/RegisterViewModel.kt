package fish.schedule.todo.reminder.features.user.register

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisterRequest
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisterResponse
import fish.schedule.todo.reminder.core.networking.model.user.register.VerifyAccessCodeResponse
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingEvent
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.launch

/** registrationEnabled: an access code was accepted, so the sign-up form shows. */
data class RegisterState(val loading: Boolean = false, val registrationEnabled: Boolean = false)

sealed class UserRegisterAction {
    object InitialLoad : UserRegisterAction()

    /** Sign up with a new account. */
    class SubmitAction(val email: String, val password: String) : UserRegisterAction()

    /** Log in to an account. */
    class Submit(val email: String, val password: String) : UserRegisterAction()

    class AccessCodeAction(val code: String) : UserRegisterAction()

    /** Google vouched for email; login: the log-in screen asked. */
    class GoogleSignIn(val email: String, val token: String, val login: Boolean) : UserRegisterAction()
}

sealed class UserRegisterEvent : TransientEvent {
    /** Someone is signed in already: the screen closes. */
    object CloseRequested : UserRegisterEvent()

    /** Signed in; a new account has nothing to sync down. */
    class AuthSuccessEvent(val isNewUser: Boolean) : UserRegisterEvent()
}

/**
 * Sign-up, log-in and access codes against the backend, for the register, log-in and fork
 * screens. Signing up takes an access code, checked first and kept until the account is made.
 */
class RegisterViewModel : BaseViewModel<RegisterState>() {
    private val store get() = UserSession.preferences()

    private val current get() = state ?: RegisterState()

    override fun dispatch(action: Any) {
        when (action) {
            is UserRegisterAction.InitialLoad -> {
                setState(current.copy(registrationEnabled = store.getString(ACCESS_CODE, "").isNotEmpty()))
                if (UserSession.instance.isLoggedIn()) emit(UserRegisterEvent.CloseRequested)
            }
            is UserRegisterAction.AccessCodeAction -> request {
                val code = URLEncoder.encode(action.code.trim(), "UTF-8")
                ApiClient.get<VerifyAccessCodeResponse>("${ApiClient.ACCESS_CODE}?code=$code", auth = false).onSuccess {
                    store.putString(ACCESS_CODE, action.code.trim())
                    setState(current.copy(registrationEnabled = true))
                }
            }
            is UserRegisterAction.SubmitAction -> request { authenticate(ApiClient.REGISTER, action.email, action.password, null) }
            is UserRegisterAction.Submit -> request { authenticate(ApiClient.LOGIN, action.email, action.password, null) }
            is UserRegisterAction.GoogleSignIn -> request {
                authenticate(if (action.login) ApiClient.LOGIN else ApiClient.REGISTER, action.email, null, action.token)
            }
        }
    }

    private suspend fun authenticate(path: String, email: String, password: String?, oauthToken: String?) {
        val request = RegisterRequest(
            email = email,
            password = password,
            oauthToken = oauthToken,
            deviceId = UserSession.instance.deviceId(),
            fcmToken = PreferencesStoreImpl.instance().fcmToken(),
            metadata = "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}",
            langCode = Locale.getDefault().language,
            referralCode = store.getString(ACCESS_CODE, "").ifEmpty { null }
        )
        ApiClient.post<RegisterResponse>(path, request, auth = false).onSuccess {
            UserSession.instance.signIn(it)
            if (path == ApiClient.REGISTER) store.remove(ACCESS_CODE)
            emit(UserRegisterEvent.AuthSuccessEvent(it.newUser == 1))
        }
    }

    /** Runs one request at a time, with the wait dialog up; a failure shows its message. */
    private fun request(block: suspend () -> Unit) {
        if (current.loading) return
        setState(current.copy(loading = true))
        emit(ProcessingEvent.Started)
        viewModelScope.launch {
            block()
            setState(current.copy(loading = false))
            emit(ProcessingEvent.Finished)
        }
    }

    private inline fun <T> NetworkResult<T>.onSuccess(block: (T) -> Unit) = when (this) {
        is NetworkResult.Success -> block(data)
        is NetworkResult.Failure -> emit(ProcessingEvent.Failed(failure.text()))
    }

    private companion object {
        const val ACCESS_CODE = "access_code"
    }
}

class RegisterViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RegisterViewModel() as T
}
