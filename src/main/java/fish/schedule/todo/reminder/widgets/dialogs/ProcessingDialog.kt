package fish.schedule.todo.reminder.widgets.dialogs

import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.Disposable
import fish.schedule.todo.reminder.base.events.TransientEvent
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve

/** A view model's "working" (true) and "done" (false) notice to its screen. */
open class ProcessingEvent(val isProcessing: Boolean) : TransientEvent {
    /** The request failed: its message shows. */
    class Failed(val message: TextSource) : ProcessingEvent(false)

    companion object {
        val Started = ProcessingEvent(true)
        val Finished = ProcessingEvent(false)
    }
}

/**
 * A spinner over a screen while its view model says it is working (ProcessingEvent), and a
 * message dialog for each failure it reports. Attached in onViewCreated, detached with the view.
 */
class ProcessingDialog {
    private var subscription: Disposable? = null
    private var wait: Dialog? = null

    fun bind(fragment: Fragment, viewModel: BaseViewModel<*>) {
        detach()
        subscription = viewModel.subscribe { event ->
            if (event !is ProcessingEvent) return@subscribe
            if (event.isProcessing) showWait(fragment) else hideWait()
            val context = fragment.context
            if (event is ProcessingEvent.Failed && context != null) {
                AlertDialog.Builder(context).setMessage(event.message.resolve(context))
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        }
    }

    fun attach(fragment: Fragment, viewModel: BaseViewModel<*>) = bind(fragment, viewModel)

    fun show(fragment: Fragment, viewModel: BaseViewModel<*>) = bind(fragment, viewModel)

    fun attachToViewModel(fragment: Fragment, viewModel: BaseViewModel<*>) = bind(fragment, viewModel)

    fun detach() {
        subscription?.dispose()
        subscription = null
        hideWait()
    }

    fun dismiss() = detach()

    fun hide() = detach()

    private fun showWait(fragment: Fragment) {
        if (wait != null || !fragment.isAdded) return
        val context = fragment.requireContext()
        wait = AlertDialog.Builder(context).setMessage(R.string.processing_message)
            .setView(ProgressBar(context)).setCancelable(false).show()
    }

    private fun hideWait() {
        wait?.dismiss()
        wait = null
    }
}
