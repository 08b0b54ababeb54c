/*
 * An empty TimelineItem.Entry callback that the theme preview hands to TimelineAdapter.
 */
package fish.schedule.todo.reminder.features.settings.themes

import fish.schedule.todo.reminder.features.timeline.TimelineItem

internal object TimelineEntryIgnorer : (TimelineItem.Entry) -> Unit {
    override fun invoke(entry: TimelineItem.Entry) {
        
    }
}
