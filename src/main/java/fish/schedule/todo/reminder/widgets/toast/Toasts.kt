package fish.schedule.todo.reminder.widgets.toast

import android.content.Context
import android.widget.Toast
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve

/** Shows text in a short toast, then runs then. */
suspend fun showTextToast(context: Context, text: TextSource, then: suspend () -> Unit = {}) {
    Toast.makeText(context, text.resolve(context), Toast.LENGTH_SHORT).show()
    then()
}
