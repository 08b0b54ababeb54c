package fish.schedule.todo.reminder.widgets.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve

/** Asks before an action: a title, its paragraphs and two buttons; onResult hears true for the first. */
class ConfirmDialog(private val context: Context, private val onResult: (Boolean) -> Unit) {
    fun show(title: TextSource, content: List<TextSource>, positive: TextSource, negative: TextSource): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title.resolve(context))
            .setMessage(content.joinToString("\n\n") { it.resolve(context) })
            .setPositiveButton(positive.resolve(context)) { _, _ -> onResult(true) }
            .setNegativeButton(negative.resolve(context)) { _, _ -> onResult(false) }
            .show()
}
