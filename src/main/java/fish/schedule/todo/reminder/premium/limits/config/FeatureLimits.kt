package fish.schedule.todo.reminder.premium.limits.config

import fish.schedule.todo.reminder.premium.limits.Feature

/** The number each Feature is allowed (a free quota, or 1 for a switch that is on); 0 when none was registered. */
class FeatureLimits private constructor() {
    companion object {
        private val instance = FeatureLimits()

        fun getInstance(): FeatureLimits = instance
    }

    private val limits = mutableMapOf<Feature, Long>()

    fun register(feature: Feature, limit: Long) {
        limits[feature] = limit
    }

    fun limit(feature: Feature): Long = limits[feature] ?: 0L
}
