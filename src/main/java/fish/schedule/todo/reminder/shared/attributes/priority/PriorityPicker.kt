package fish.schedule.todo.reminder.shared.attributes.priority

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel

/** A priority was picked (0 none .. 3 high). */
data class PriorityChanged(val priority: Int)

/**
 * An editor's priority row: shows the priority that getter reads from the state, and sends the
 * one picked to the view model as PriorityChanged.
 */
class PriorityPicker<S : Any>(private val getter: (S) -> Int) {
    fun bind(fragment: BaseFragment, view: TextView, viewModel: BaseViewModel<S>) {
        val names = fragment.resources.getStringArray(R.array.priority_names)
        viewModel.observe(fragment.viewLifecycleOwner) { state ->
            val priority = getter(state)
            view.text = fragment.getString(R.string.priority_option, names.getOrElse(priority) { names[0] })
        }
        view.setOnClickListener {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.bulk_action_change_priority)
                .setItems(names) { _, which -> viewModel.dispatch(PriorityChanged(which)) }
                .show()
        }
    }
}
