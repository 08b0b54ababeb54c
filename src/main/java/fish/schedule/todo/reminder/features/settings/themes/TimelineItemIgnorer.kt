package fish.schedule.todo.reminder.features.settings.themes

import toolkit.android.navigation.Navigator

/**
 * No-op navigation callback; the preview never navigates anywhere.
 */
internal object TimelineItemIgnorer : (Navigator<*>) -> Unit {
    override fun invoke(item: Navigator<*>) {
        
    }
}
