package fish.schedule.todo.reminder.features.settings.themes

import fish.schedule.todo.reminder.features.timeline.TimelineEntry

/**
 * No-op entry callback so the preview timeline reacts to nothing.
 */
internal object TimelineEntryIgnorer : (TimelineEntry) -> Unit {
    override fun invoke(entry: TimelineEntry) {
        
    }
}
