/*
 * A singleton no-argument action whose invocation does nothing at all.
 */
package fish.schedule.todo.reminder.features.board

object IdleAction : () -> Unit {
  override operator fun invoke() {
    // do nothing
  }
}
