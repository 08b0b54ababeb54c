/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package fish.schedule.todo.reminder.features.bookmarks.list

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
  override fun onClick(dialogInterface: DialogInterface, which: Int) {
    dialogInterface.dismiss()
  }
}
