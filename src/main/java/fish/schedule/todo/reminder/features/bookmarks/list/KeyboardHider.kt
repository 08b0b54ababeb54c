/*
 * Editor-action callback that hides the keyboard for the edit text; the action id is ignored.
 */
package fish.schedule.todo.reminder.features.bookmarks.list

import android.widget.EditText
import toolkit.core.ui.KeyboardUtils

object KeyboardHider : (EditText, Int) -> Unit {
  override operator fun invoke(editText: EditText, actionId: Int) {
    KeyboardUtils.hide(editText)
  }
}
