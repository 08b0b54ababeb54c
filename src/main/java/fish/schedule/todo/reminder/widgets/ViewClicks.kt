package fish.schedule.todo.reminder.widgets

import android.app.Dialog
import android.view.View
import androidx.annotation.IdRes

/** A click on the dialog's view with this id runs action. */
fun Dialog.onViewClick(@IdRes id: Int, action: (View) -> Unit) {
    findViewById<View>(id)?.setOnClickListener { action(it) }
}
