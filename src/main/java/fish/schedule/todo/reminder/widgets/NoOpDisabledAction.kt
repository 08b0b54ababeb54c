/*
 * Default FabMenu.onDisabledAction callback; invoking it does nothing at all.
 */
package fish.schedule.todo.reminder.widgets

object NoOpDisabledAction: () -> Unit {
    override fun invoke() {}
}
