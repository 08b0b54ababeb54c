package fish.schedule.todo.reminder.features.settings.themes

import fish.schedule.todo.reminder.features.timeline.TimelineItem

/**
 * No-op check callback; the preview's tasks are not checked off.
 */
internal object TimelineItemIgnorer : (TimelineItem.Entry) -> Unit {
    override fun invoke(item: TimelineItem.Entry) {
        
    }
}
