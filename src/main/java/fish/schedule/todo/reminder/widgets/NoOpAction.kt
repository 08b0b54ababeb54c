/*
 * Default FabMenu.onAction callback that ignores every action it receives.
 */
package fish.schedule.todo.reminder.widgets

object NoOpAction: (FabAction)->Unit {
    override fun invoke(action: FabAction) {}
}
