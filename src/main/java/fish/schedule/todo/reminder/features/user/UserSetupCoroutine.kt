package fish.schedule.todo.reminder.features.user

import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.model.user.ConfigResponse
import fish.schedule.todo.reminder.premium.entitlement.Entitlement

/**
 * Brings the signed-in account up to date when the notes screens start: what it has paid for
 * comes from the server. With nobody signed in, or no answer, there is nothing to do.
 */
object UserSetupCoroutine {
    suspend fun setUp() {
        UserSession.instance.current().user() ?: return
        ApiClient.get<ConfigResponse>(ApiClient.CONFIG).dataOrNull()?.let { Entitlement.update(it.entitlement) }
    }
}
