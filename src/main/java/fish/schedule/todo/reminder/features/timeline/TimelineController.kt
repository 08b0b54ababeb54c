/*
 * Drives the timeline screen's list. reload fetches content from the data source on a coroutine
 * scope, and render turns that content, the current settings and the selected day into rows for
 * the adapter and publishes a TimelineState. attach must come first, since it sets the lifecycle
 * owner that observeState needs and wires the calendar, the date header and the event bus to
 * dispatchAction or reload. User actions go through dispatchAction, which either changes the
 * settings, the day or the scroll flag and renders again, or writes a note and reloads. release
 * undoes attach and leaves the controller ready to be attached again.
 */
package fish.schedule.todo.reminder.features.timeline

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.base.events.Disposable
import fish.schedule.todo.reminder.core.EventBus
import fish.schedule.todo.reminder.features.board.BoardInfo
import fish.schedule.todo.reminder.features.board.toInfo
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.board.BoardRepository
import fish.schedule.todo.reminder.features.calendar.CollapsingCalendar
import fish.schedule.todo.reminder.features.calendar.DateHeader
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.note.NoteUtils
import fish.schedule.todo.reminder.features.note.bulk.NoteActionResult
import fish.schedule.todo.reminder.features.note.bulk.NoteSelectionHandler
import fish.schedule.todo.reminder.features.timeline.builder.TimelineListBuilder
import fish.schedule.todo.reminder.features.timeline.widget.TimelineAdapter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import toolkit.android.ui.setVisible

/**
 * Runs the timeline's list: loads its content, builds the rows for every day or for the day
 * picked in the calendar (the day view, with the date header to step through days), and
 * reloads when a note changes or a settings screen asks for it.
 */
class TimelineController(
    private val dataSource: TimelineDataSource,
    private val timelineGenerator: TimelineListBuilder,
    private val onTagClicked: (MiniTag) -> Unit,
    private val selectionDecorationFactory: NoteSelectionHandler,
) {
    /** Where bulk actions find the board's lists and report what they changed. */
    inner class Repository {
        suspend fun loadBoards(): List<BoardInfo> = BoardRepository.lists().map { it.toInfo() }

        /**
         * A bulk action's result is not inspected; every result leads to a full reload.
         */
        fun handleAction(result: NoteActionResult) = reload()
    }

    val repository = Repository()

    private val state = MutableLiveData<TimelineState>()
    /**
     * Replaced with a fresh scope on release, so launches after attaching again still run.
     */
    private var scope = MainScope()
    private var owner: LifecycleOwner? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TimelineAdapter? = null
    private var calendar: CollapsingCalendar? = null
    private var dateHeader: DateHeader? = null
    private var busSubscription: Disposable? = null
    private var content = TimelineContent()
    private var settings = TimelineSettings.load()
    /**
     * The day shown alone; null means every day is shown.
     */
    private var day: LocalDate? = null
    /**
     * Starts true so the first render of the all-days list jumps to today's header.
     */
    private var scrollToToday = true

    fun attach(
        lifecycleOwner: LifecycleOwner,
        recyclerView: RecyclerView,
        listAdapter: TimelineItemListener,
        calendarComponent: CollapsingCalendar,
        dateHeader: DateHeader,
        config: TimelineSettings.Config,
    ) {
        owner = lifecycleOwner
        this.recyclerView = recyclerView
        val adapter = TimelineAdapter(listAdapter::onEntryClick, onTagClicked, listAdapter::onEntryLongClick, listAdapter::onEntryChecked)
        this.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        calendar = calendarComponent
        this.dateHeader = dateHeader
        calendarComponent.setCallback { dispatchAction(TimelineAction.SelectDate(it)) }
        dateHeader.setOnDateSwitched { dispatchAction(TimelineAction.SelectDate(it)) }
        // Settings are read again before reloading, since another screen may have saved them.
        busSubscription = EventBus.subscribe { name, _ ->
            if (name == "restart_timeline" || name == "changed") {
                settings = TimelineSettings.load()
                reload()
            }
        }
        reload()
    }

    fun observeState(observer: (TimelineState) -> Unit) {
        // Before attach or after release there is no owner, and the observer is dropped without
        // ever being called.
        val owner = owner ?: return
        state.observe(owner) { observer(it) }
    }

    fun selectedDate(): LocalDate? = day

    fun dispatchAction(action: TimelineAction) {
        when (action) {
            is TimelineAction.SelectDate -> selectDate(action)
            // A box tapped while a selection runs only selects.
            is TimelineAction.ToggleDone -> if (!selectionDecorationFactory.isSelectionActive()) scope.launch {
                NoteRepository.update(listOf(action.noteId)) { it.copy(status = NoteUtils.toggledStatus(it.status)) }
                reload()
            }
            is TimelineAction.UpdateSettings -> {
                TimelineSettings.save(action.settings)
                settings = action.settings
                // Only renders, because the content is unchanged and the rows are rebuilt from
                // what is already loaded.
                render()
            }
            TimelineAction.Reload -> reload()
            TimelineAction.ScrollToToday -> {
                scrollToToday = true
                render()
            }
        }
    }

    private fun selectDate(action: TimelineAction.SelectDate) {
        val date = action.selection.date
        calendar?.setCurrentDate(date)
        // A reset clears the day and asks for the scroll to today; otherwise the picked date
        // becomes the day and the header shows it. Either way the calendar moves to the date
        // first.
        if (action.selection.reset) {
            day = null
            scrollToToday = true
        } else {
            day = date
            dateHeader?.setDate(date)
        }
        dateHeader?.setVisible(day != null)
        render()
    }

    /** Leaves the day view; false when there was one to leave. */
    fun handleBack(): Boolean {
        // Returns true when every day is already shown; otherwise it dispatches a reset selection
        // to today and returns false.
        if (day == null) return true
        dispatchAction(TimelineAction.SelectDate(
            fish.schedule.todo.reminder.features.calendar.DateSelection(
                LocalDate.now(), fish.schedule.todo.reminder.features.calendar.SelectionSource.DATE_SWITCHER, reset = true,
            )
        ))
        return false
    }

    fun reload() {
        scope.launch {
            content = dataSource.load()
            render()
        }
    }

    private fun render() {
        val items = timelineGenerator.build(content, settings, day)
        adapter?.submitList(items) {
            // Runs once the adapter has committed the list, so the position exists. The scroll
            // only happens in the all-days view. The flag is cleared even when today has no
            // header, and in the day view it waits for the next all-days render.
            if (scrollToToday && day == null) {
                val today = items.indexOfFirst { it is TimelineItem.DayHeader && it.isToday }
                if (today >= 0) (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(today, 0)
                scrollToToday = false
            }
        }
        state.value = TimelineState(items, day != null, day, content)
    }

    fun release() {
        // Cancelling drops any pending reload or toggle; the new scope lets a later attach launch
        // again.
        scope.cancel()
        scope = MainScope()
        busSubscription?.dispose()
        busSubscription = null
        recyclerView?.adapter = null
        recyclerView = null
        adapter = null
        calendar = null
        dateHeader = null
        owner = null
    }
}
