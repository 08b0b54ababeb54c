package fish.schedule.todo.reminder.premium.limits

import fish.schedule.todo.reminder.features.purchases.FeatureType

/** What FeatureLimits holds a number for: the free quotas and the account switches. */
enum class Feature(val type: FeatureType?) {
    REMINDERS(FeatureType.REMINDERS),
    REPEATING_TASKS(FeatureType.REPEATING_TASKS),
    DELETE_ACCOUNT(null);

    companion object {
        fun of(type: FeatureType): Feature? = values().firstOrNull { it.type == type }
    }
}
