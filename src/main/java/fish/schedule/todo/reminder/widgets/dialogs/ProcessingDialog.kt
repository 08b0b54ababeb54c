package fish.schedule.todo.reminder.widgets.dialogs

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.Disposable
import fish.schedule.todo.reminder.base.events.TransientEvent

/** A view model's "working" (true) and "done" (false) notice to its screen. */
class ProcessingEvent(val isProcessing: Boolean) : TransientEvent

/** A spinner over a screen while its view model says it is working (ProcessingEvent). */
class ProcessingDialog {
    private var dialog: AlertDialog? = null
    private var subscription: Disposable? = null

    fun bind(fragment: BaseFragment, viewModel: BaseViewModel<*>) {
        detach()
        subscription = viewModel.subscribe { event ->
            if (event !is ProcessingEvent) return@subscribe
            if (!event.isProcessing) {
                dismiss()
            } else if (dialog == null && fragment.isAdded) {
                dialog = AlertDialog.Builder(fragment.requireContext())
                    .setView(ProgressBar(fragment.requireContext()))
                    .setCancelable(false)
                    .show()
            }
        }
    }

    fun attach(fragment: BaseFragment, viewModel: BaseViewModel<*>) = bind(fragment, viewModel)

    fun detach() {
        subscription?.dispose()
        subscription = null
        dismiss()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
