package fish.schedule.todo.reminder.widgets.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Shows the dialogs of DialogType. */
object Dialogs {
    /** onPositive or onNegative runs on its button; dismissing runs neither. */
    fun show(context: Context, type: DialogType, onPositive: () -> Unit, onNegative: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(type.title)
            .setMessage(type.message)
            .setPositiveButton(type.positive) { _, _ -> onPositive() }
            .setNegativeButton(type.negative) { _, _ -> onNegative() }
            .show()
}
