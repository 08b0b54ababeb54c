/*
 * Computes the statistics charts for a date range. The view model loads all notes, and TaskStats
 * keeps the tasks dated inside the range to build the daily done chart and the tag pie. The result
 * replaces the state. Init should come first, since it brings the colour for tags without one; a
 * SelectRange before it uses colour 0.
 */
package fish.schedule.todo.reminder.features.stats.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.tags.color.TagColorBinder
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.ui.charts.cards.CompletedTasksData
import fish.schedule.todo.reminder.ui.charts.cards.PieSlice
import fish.schedule.todo.reminder.ui.charts.cards.TagsPieData
import java.util.Locale
import kotlinx.coroutines.launch
import lib.toolkit.router.Path
import org.threeten.bp.LocalDate

/** The days from start to end, both counted. */
data class DateRange(val start: LocalDate, val end: LocalDate) {
    /**
     * Inclusive at both ends. If start is after end, no date is contained.
     */
    operator fun contains(date: LocalDate): Boolean = !date.isBefore(start) && !date.isAfter(end)

    /**
     * Each day from start through end. The list is empty when end is before start.
     */
    val days: List<LocalDate> get() = generateSequence(start) { it.plusDays(1L) }.takeWhile { !it.isAfter(end) }.toList()
}

data class StatsState(
    val completedTasks: CompletedTasksData? = null,
    val tagsPie: TagsPieData? = null,
    val dateRange: DateRange? = null,
    val isInitialized: Boolean = false,
)

sealed class StatsAction {
    /** color: the theme's colour for tags without one. */
    data class Init(val range: DateRange, val color: Int) : StatsAction()

    data class SelectRange(val range: DateRange) : StatsAction()
}

/**
 * The statistics of the tasks planned in a range: each day's done tasks, done and overdue ones
 * (pending before today) of all, and the tasks of each tag.
 */
object TaskStats {
    fun completed(notes: List<Note>, range: DateRange, today: LocalDate): CompletedTasksData? {
        // Undated notes and non-tasks drop out, because the null date makes the check false.
        val tasks = notes.filter { it.kind == NoteKind.TASK && it.date?.let { d -> d in range } == true }
        if (tasks.isEmpty()) return null
        // Overdue counts pending tasks dated before today, so today's pending ones are not
        // overdue. date!! holds because the filter kept only dated tasks.
        return CompletedTasksData(
            entries = range.days.map { day -> day to tasks.count { it.date == day && it.isDone } },
            dateRange = range,
            locale = Locale.getDefault(),
            completed = tasks.count { it.isDone },
            overdue = tasks.count { !it.isDone && it.date!!.isBefore(today) },
            total = tasks.size,
        )
    }

    fun tags(notes: List<Note>, range: DateRange, today: LocalDate, color: Int): TagsPieData? {
        val tasks = notes.filter { it.kind == NoteKind.TASK && it.tags.isNotEmpty() && it.date?.let { d -> d in range } == true }
        if (tasks.isEmpty()) return null
        // Tags are grouped by id, and each slice counts tasks, not uses. A colour that fails to
        // parse gets color. Largest slice first.
        val slices = tasks.flatMap { it.tags }.distinctBy { it.id }.map { tag ->
            PieSlice(tag.name, tasks.count { task -> task.tags.any { it.id == tag.id } }, TagColorBinder.parse(tag.color) ?: color)
        }.sortedByDescending { it.value }
        // The slices' sum exceeds the task count when tasks carry several tags. For example, two
        // tasks with two tags each give 4 against 2.
        return TagsPieData(slices, slices.sumOf { it.value }, tasks.count { it.isDone }, tasks.count { !it.isDone && it.date!!.isBefore(today) }, tasks.size)
    }
}

class StatsViewModel : BaseViewModel<StatsState>() {
    /**
     * The fallback tag colour from the last Init; 0 until then.
     */
    private var color = 0

    override fun dispatch(action: Any) {
        when (action) {
            is StatsAction.Init -> {
                color = action.color
                // A range already in the state wins over Init's, so a repeated Init keeps the
                // range the user moved to.
                load(state?.dateRange ?: action.range)
            }
            is StatsAction.SelectRange -> load(action.range)
        }
    }

    private fun load(range: DateRange) {
        // No earlier load is cancelled, so whichever load finishes last sets the state.
        viewModelScope.launch {
            val notes = NoteRepository.notes()
            val today = LocalDate.now()
            setState(StatsState(TaskStats.completed(notes, range, today), TaskStats.tags(notes, range, today, color), range, true))
        }
    }
}

class StatsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StatsViewModel() as T
}

/** The statistics page. */
class StatisticsScreen : Path<Fragment>() {
    override fun createFragment(): Fragment = StatsDetailsPageFragment()

    override fun key(): String = "statistics"
}
