package fish.schedule.todo.reminder.features.note.bulk

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** The bulk action dialogs still open; a screen's are closed when its view goes. */
object BulkActionDialogs {
    private val open = mutableListOf<Dialog>()

    fun track(dialog: Dialog) {
        open.add(dialog)
        dialog.setOnDismissListener { open.remove(dialog) }
    }

    fun attach(fragment: Fragment) {
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) open.toList().forEach { it.dismiss() }
        })
    }
}
