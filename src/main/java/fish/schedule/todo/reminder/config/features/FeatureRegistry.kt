package fish.schedule.todo.reminder.config.features

/**
 * The app's optional features. Nothing registers here yet; the premium features (FeatureType,
 * FeatureLimits) come with the purchases work.
 */
object FeatureRegistry {
    fun initialize() {
    }
}
