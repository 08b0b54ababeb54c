package fish.schedule.todo.reminder.features.settings.themes

import fish.schedule.todo.reminder.features.timeline.TimelineEntry

/**
 * Second no-op entry callback for the preview adapter.
 */
internal object TimelineEntryIgnorer2 : (TimelineEntry) -> Unit {
    override fun invoke(entry: TimelineEntry) {
        
    }
}
