package fish.schedule.todo.reminder.premium.entitlement

import fish.schedule.todo.reminder.core.networking.model.user.UserEntitlement

/**
 * What the app's backend says the account has paid for: its premium level (limit, null when the
 * backend said nothing) and the products assigned to it. Kept in memory for this run.
 */
class Entitlement(val limit: Int?, val skus: List<String>) {
    val isActive: Boolean get() = (limit ?: 0) > 0

    companion object {
        @Volatile
        private var current = Entitlement(null, emptyList())

        fun current(): Entitlement = current

        /** Takes the entitlement of a backend answer (profile, config, assigned order); null clears it. */
        fun update(entitlement: UserEntitlement?) {
            current = Entitlement(entitlement?.premium, entitlement?.skus.orEmpty())
        }
    }
}
