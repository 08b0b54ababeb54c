/*
 * Shows a fixed note-created snackbar on the given view; the incoming noteHash string is not used
 * in the message.
 */
package fish.schedule.todo.reminder.features.bookmarks.list

import android.view.View
import fish.schedule.todo.reminder.util.SnackbarUtils

class SnackbarShower(private val view: View) : (String) -> Unit {
  override operator fun invoke(noteHash: String) {
    SnackbarUtils.show(view, fish.schedule.todo.reminder.R.string.note_created_from_bookmark_message)
  }
}
