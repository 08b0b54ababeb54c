/*
 * A second empty TimelineItem.Entry callback, which fills another TimelineAdapter position in the
 * theme preview.
 */
package fish.schedule.todo.reminder.features.settings.themes

import fish.schedule.todo.reminder.features.timeline.TimelineItem

internal object TimelineEntryIgnorer2 : (TimelineItem.Entry) -> Unit {
    override fun invoke(entry: TimelineItem.Entry) {
        
    }
}
