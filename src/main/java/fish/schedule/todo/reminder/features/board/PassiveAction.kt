/*
 * Stateless singleton action; calling it has no effect whatsoever.
 */
package fish.schedule.todo.reminder.features.board

object PassiveAction : () -> Unit {
  override operator fun invoke() {
    // do nothing
  }
}
