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

/** What a view model tells the ProcessingDialog of its screen. */
sealed class ProcessingEvent : TransientEvent {
    /** A request started: the wait dialog shows. */
    object Started : ProcessingEvent()

    /** The request ended: the wait dialog goes. */
    object Finished : ProcessingEvent()

    /** The request failed: its message shows. */
    class Failed(val message: TextSource) : ProcessingEvent()
}

/**
 * The wait dialog of a screen whose view model sends requests: shown between the view model's
 * ProcessingEvent.Started and Finished, and a message dialog for each Failed. Attached in
 * onViewCreated, detached with the view.
 */
class ProcessingDialog {
    private var subscription: Disposable? = null
    private var wait: Dialog? = null

    fun attach(fragment: Fragment, viewModel: BaseViewModel<*>) {
        detach()
        subscription = viewModel.subscribe { event ->
            when (event) {
                is ProcessingEvent.Started -> showWait(fragment)
                is ProcessingEvent.Finished -> hideWait()
                is ProcessingEvent.Failed -> {
                    hideWait()
                    fragment.context?.let {
                        AlertDialog.Builder(it).setMessage(event.message.resolve(it))
                            .setPositiveButton(android.R.string.ok, null).show()
                    }
                }
            }
        }
    }

    fun bind(fragment: Fragment, viewModel: BaseViewModel<*>) = attach(fragment, viewModel)

    fun show(fragment: Fragment, viewModel: BaseViewModel<*>) = attach(fragment, viewModel)

    fun attachToViewModel(fragment: Fragment, viewModel: BaseViewModel<*>) = attach(fragment, viewModel)

    fun detach() {
        subscription?.dispose()
        subscription = null
        hideWait()
    }

    fun dismiss() = detach()

    fun hide() = detach()

    private fun showWait(fragment: Fragment) {
        val context = fragment.context ?: return
        if (wait?.isShowing == true) return
        wait = AlertDialog.Builder(context).setMessage(R.string.processing_message)
            .setView(ProgressBar(context)).setCancelable(false).show()
    }

    private fun hideWait() {
        wait?.dismiss()
        wait = null
    }
}
