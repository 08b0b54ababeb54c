package fish.schedule.todo.reminder.widgets.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A DialogType whose negative button only closes it. */
object DialogHelper {
    fun show(context: Context, type: DialogType, onPositive: () -> Unit): AlertDialog =
        Dialogs.show(context, type, onPositive) {}
}
