package fish.schedule.todo.reminder.config.features

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.premium.limits.Feature
import fish.schedule.todo.reminder.premium.limits.config.FeatureLimits

/**
 * The app's premium features: their free quotas (3 reminders, 3 repeating tasks) and account
 * switches go into FeatureLimits, and what the user owns is asked of the store.
 */
object FeatureRegistry {
    fun initialize() {
        val limits = FeatureLimits.getInstance()
        limits.register(Feature.REMINDERS, 3)
        limits.register(Feature.REPEATING_TASKS, 3)
        limits.register(Feature.DELETE_ACCOUNT, 1)
        PurchaseManager.instance.refresh(ReflogApp.instance)
    }
}
