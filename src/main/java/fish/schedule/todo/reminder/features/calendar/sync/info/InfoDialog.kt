package fish.schedule.todo.reminder.features.calendar.sync.info

import android.content.Context
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R

/**
 * What calendar import does. Opened to start the import (isOpenedByProcess), its button goes on
 * with onConfirm; opened for reading only, it just closes.
 */
class InfoDialog(private val context: Context, private val onConfirm: () -> Unit) {
    fun show(isOpenedByProcess: Boolean): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.calendar_import_info_title)
            .setMessage(R.string.calendar_import_info_content)
        if (isOpenedByProcess) {
            builder.setPositiveButton(R.string.onboard_get_started_cta) { _, _ -> onConfirm() }
                .setNegativeButton(android.R.string.cancel, null)
        } else {
            builder.setPositiveButton(android.R.string.ok, null)
        }
        return builder.show()
    }
}
