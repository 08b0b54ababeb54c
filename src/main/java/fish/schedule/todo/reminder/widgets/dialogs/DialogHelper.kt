package fish.schedule.todo.reminder.widgets.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** A DialogType whose negative button only closes it. */
object DialogHelper {
    fun show(context: Context, type: DialogType, onPositive: () -> Unit): AlertDialog =
        Dialogs.show(context, type, onPositive) {}

    /** Asks type's question; true for its positive button, false for the other or a dismissal. */
    suspend fun confirmRecentLogin(context: Context, type: DialogType): Boolean = suspendCancellableCoroutine { answer ->
        val dialog = Dialogs.show(context, type, { answer.resume(true) }) { answer.resume(false) }
        dialog.setOnCancelListener { if (answer.isActive) answer.resume(false) }
        answer.invokeOnCancellation { dialog.dismiss() }
    }
}
