package fish.schedule.todo.reminder.features.timeline.widget

import android.view.HapticFeedbackConstants
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.widgets.selection.SelectionFeedback
import fish.schedule.todo.reminder.widgets.selection.SelectionMapper

/** The timeline's notes and tasks can be selected; the adapter draws the selection. */
class TimelineSelectionHelper(private val adapter: TimelineAdapter) : SelectionMapper {
    override fun selectableIds(): List<String> = adapter.selectableIds()

    override fun render(active: Boolean, selection: Set<String>) = adapter.setSelection(active, selection)
}

/** A selection starts with a long-press buzz from the list. */
class TimelineRecyclerHelper(private val recyclerView: RecyclerView) : SelectionFeedback {
    override fun onSelectionStarted() {
        recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
}
