package fish.schedule.todo.reminder.features.settings.themes

import lib.toolkit.router.Path

/**
 * No-op navigation callback; the preview never navigates anywhere.
 */
internal object TimelineItemIgnorer : (Path<*>) -> Unit {
    override fun invoke(item: Path<*>) {
        
    }
}
