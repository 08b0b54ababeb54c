/*
 * Dispatches the held ItemAction to the fragment's view model when invoked, reading viewModel at
 * call time.
 */
package fish.schedule.todo.reminder.features.board

import fish.schedule.todo.reminder.base.action.ItemAction

class ReorderDraftAction(
    private val action: ItemAction,
    private val fragment: BoardScreenFragment
) : () -> Unit {
  override operator fun invoke() {
    fragment.viewModel.dispatch(action)
  }
}
