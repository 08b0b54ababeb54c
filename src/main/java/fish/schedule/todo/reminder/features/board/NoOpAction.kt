/*
 * Singleton no-argument callback that performs no work when called.
 */
package fish.schedule.todo.reminder.features.board

object NoOpAction : () -> Unit {
  override operator fun invoke() {
    // do nothing
  }
}
