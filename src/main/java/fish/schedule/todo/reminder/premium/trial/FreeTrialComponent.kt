package fish.schedule.todo.reminder.premium.trial

import android.content.Context
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.premium.limits.Feature
import fish.schedule.todo.reminder.premium.limits.config.FeatureLimits

/** The free part of a premium feature: how many items a user may have before paying. */
class FreeTrialComponent(context: Context) {
    /** The free quota of type (0 when the feature has none). */
    fun limitOf(type: FeatureType): Int =
        Feature.of(type)?.let { FeatureLimits.getInstance().limit(it).toInt() } ?: 0
}
