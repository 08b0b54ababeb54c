/*
 * Supplies the fixed message text saying the drafts order has not changed.
 */
package fish.schedule.todo.reminder.features.board

object DraftsOrderUnchangedMessage : () -> String {
  override fun invoke(): String {
    return "There's no change in drafts order"
  }
}
