package fish.schedule.todo.reminder.features.user.session

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.model.user.register.LogoutResponse
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.premium.entitlement.Entitlement
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.dialogs.Dialogs
import kotlinx.coroutines.launch

/** The account's log-out. */
object AccountGuard {
    /**
     * Asks before logging out. On yes the server ends this device's session (when it can be
     * reached) and the account is forgotten here; callback hears the answer.
     */
    fun confirm(fragment: Fragment, callback: (Boolean) -> Unit) {
        Dialogs.show(fragment.requireContext(), DialogType.LOGOUT, {
            fragment.lifecycleScope.launch {
                ApiClient.post<LogoutResponse>(ApiClient.LOGOUT, null)
                UserSession.instance.logout(false)
                Entitlement.update(null)
                callback(true)
            }
        }) { callback(false) }
    }
}
