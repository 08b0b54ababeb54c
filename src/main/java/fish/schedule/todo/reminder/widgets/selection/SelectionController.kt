/*
 * Keeps a set of selected item ids for one RecyclerView and tells both the adapter, through
 * SelectionMapper.render, and the observe listeners after each change. toggle and selectAll start
 * the selection when needed, which logs an analytics event and gives feedback; clear ends it. An
 * adapter data observer drops ids that selectableIds no longer offers, but only while active. It
 * is unregistered when the last listener leaves and registered again by the next observe.
 */
package fish.schedule.todo.reminder.widgets.selection

import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvent
import fish.schedule.todo.reminder.base.events.Disposable

/** Which items a list can select, and how it shows a selection. */
interface SelectionMapper {
    fun selectableIds(): List<String>

    fun render(active: Boolean, selection: Set<String>)
}

/** Feedback when a selection starts. */
fun interface SelectionFeedback {
    fun onSelectionStarted()
}

/**
 * Multi-select over a list: toggling an item starts the selection, and unselecting the last one
 * ends it. Items the list no longer offers are dropped from the selection when its data changes.
 */
class SelectionController(
    private val source: String,
    private val recyclerView: RecyclerView,
    private val adapter: RecyclerView.Adapter<*>,
    private val mapper: SelectionMapper = adapter as SelectionMapper,
    private val recyclerHelper: SelectionFeedback? = null,
) {
    /**
     * LinkedHashSet keeps ids in the order they were selected, so listeners get them in that
     * order.
     */
    private val selected = LinkedHashSet<String>()
    private var active = false
    private val listeners = mutableListOf<(Boolean, List<String>) -> Unit>()
    private var observing = true

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = prune()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = prune()

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = prune()
    }

    init {
        adapter.registerAdapterDataObserver(dataObserver)
    }

    private fun prune() {
        if (!active) return
        val offered = mapper.selectableIds().toSet()
        // retainAll returns true only when an id was dropped, so data changes that keep every id
        // publish nothing.
        if (selected.retainAll(offered)) publish()
    }

    private fun publish() {
        mapper.render(active, selected.toSet())
        // Iterates a copy, so a listener may dispose itself or add another during the call.
        listeners.toList().forEach { it(active, selected.toList()) }
    }

    /** listener hears (active, selected ids) on every change. */
    fun observe(listener: (Boolean, List<String>) -> Unit): Disposable {
        listeners.add(listener)
        if (!observing) {
            adapter.registerAdapterDataObserver(dataObserver)
            observing = true
        }
        return Disposable {
            if (listeners.remove(listener) && listeners.isEmpty() && observing) {
                adapter.unregisterAdapterDataObserver(dataObserver)
                observing = false
            }
        }
    }

    fun isActive(): Boolean = active

    fun selectedIds(): Set<String> = selected.toSet()

    /** Starts an empty selection. */
    fun startSelection() {
        if (active) return
        active = true
        Analytics.log(AnalyticsEvent("selection_started", android.os.Bundle().apply { putString("source", source) }))
        // onSelectionStarted returns Unit, so the haptic press runs only when recyclerHelper is
        // null.
        recyclerHelper?.onSelectionStarted() ?: recyclerView.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        publish()
    }

    fun toggle(id: String) {
        if (!active) startSelection()
        if (!selected.remove(id)) selected.add(id)
        // Unselecting the last id ends the selection: selecting a and then toggling a again leaves
        // the set empty, and clear sets active to false.
        if (selected.isEmpty()) {
            clear()
        } else {
            publish()
        }
    }

    fun selectAll() {
        if (!active) startSelection()
        selected.addAll(mapper.selectableIds())
        publish()
    }

    fun clear() {
        active = false
        selected.clear()
        publish()
    }
}
