/*
 * A MiniTag callback whose invoke ignores its argument and does nothing.
 */
package fish.schedule.todo.reminder.features.settings.themes

import fish.schedule.todo.reminder.core.db.entity.MiniTag

internal object MiniTagIgnorer : (MiniTag) -> Unit {
    override fun invoke(tag: MiniTag) {
        
    }
}
