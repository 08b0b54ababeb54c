/*
 * Drives the repeating task editor: form actions update a single RepeatingTaskState, the
 * repetition picker's choice arrives through an Analytics subscription, and save or delete write
 * to repeatingTaskDao and answer with a RepeatingTaskEvent. Init must come first, because every
 * other action except DiscardConfirmed is dropped while the state is null. The stored* fields
 * start equal to the loaded values, and no action ever changes them afterwards, which is how save
 * tells an untouched task from an edited one.
 */
package fish.schedule.todo.reminder.features.task.repeating.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.BoardListRepeatingTask
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskReminderPattern
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskTag
import fish.schedule.todo.reminder.features.checklist.ChecklistData
import fish.schedule.todo.reminder.features.reminders.ReminderFormatter
import fish.schedule.todo.reminder.features.reminders.RepetitionChecks
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.model.ReminderOffset
import fish.schedule.todo.reminder.features.reminders.model.ReminderParser
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionState
import fish.schedule.todo.reminder.shared.attributes.priority.PriorityChanged
import fish.schedule.todo.reminder.features.tags.manage.TagsChanged
import fish.schedule.todo.reminder.features.task.repeating.RepeatingTaskGenerator
import fish.schedule.todo.reminder.features.task.repeating.details.actions.BoardSelected
import fish.schedule.todo.reminder.features.task.repeating.details.actions.ChecklistCreated
import fish.schedule.todo.reminder.features.task.repeating.details.actions.DeleteConfirmed
import fish.schedule.todo.reminder.features.task.repeating.details.actions.DiscardConfirmed
import fish.schedule.todo.reminder.features.task.repeating.details.actions.Edit
import fish.schedule.todo.reminder.features.task.repeating.details.actions.Init
import fish.schedule.todo.reminder.features.task.repeating.details.actions.ReminderChanged
import fish.schedule.todo.reminder.features.task.repeating.details.actions.Save
import fish.schedule.todo.reminder.features.task.repeating.details.actions.SetTime
import java.util.UUID
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf

/** Why the editor asks to save: its done button, back, or a confirmed change of an existing task. */
enum class SaveReason { SAVE_REQUESTED, BACK_REQUESTED, SAVE_CONFIRMED }

/** The key of the editor's free-quota message. */
object RepeatingTaskQuotaContent

/**
 * The task being edited: the stored (or new) row in template, and what the form holds now. The
 * texts typed before the form was last left are in title and description.
 */
data class RepeatingTaskState(
    val template: RepeatingTask,
    val isDraft: Boolean,
    val repetition: RepetitionType,
    val repetitionDays: RepetitionRule,
    val startDate: LocalDate,
    val endDate: ZonedDateTime?,
    val time: LocalTime,
    val reminders: List<ReminderOffset>,
    val tags: List<MiniTag>,
    val repetitionCount: Int,
    val storedTags: List<MiniTag> = tags,
    val storedReminders: List<ReminderOffset> = reminders,
    val title: TextSource? = null,
    val description: TextSource? = null,
    val checklist: ChecklistData = ChecklistData(),
    val board: String? = null,
    val storedBoard: String? = board,
    val priority: Int = template.priority,
    val isLoaded: Boolean = true,
) {
    /**
     * Constant: every state here is a repeating task.
     */
    val isRepeating: Boolean get() = true
    /**
     * The zone used when saving: the zone id held in the rule's ends when it is set, otherwise the
     * device's default.
     */
    val timezone: ZoneId get() = repetitionDays.ends?.let { ZoneId.of(it) } ?: ZoneId.systemDefault()
    val priorityLabel: Int get() = priority
}

/** The saved task as its creator hears of it. */
class TaskRef(private val task: RepeatingTask) {
    fun id(): String = task.id
}

sealed class RepeatingTaskEvent : TransientEvent {
    object NotFound : RepeatingTaskEvent()
    /**
     * Wraps the saved task so listeners reach it only through TaskRef, which exposes its id.
     */
    class Created(private val task: RepeatingTask) : RepeatingTaskEvent() {
        fun task(): TaskRef = TaskRef(task)
    }
    object ChecklistSaved : RepeatingTaskEvent()
    object ConfirmUpdate : RepeatingTaskEvent()
    object Close : RepeatingTaskEvent()
    object ConfirmDiscard : RepeatingTaskEvent()
    object Done : RepeatingTaskEvent()
    class Message(private val text: TextSource) : RepeatingTaskEvent() {
        fun text(): TextSource = text
    }
    /** field "title" or "repetition"; message a string resource. */
    class FieldError(private val message: Int, private val field: String) : RepeatingTaskEvent() {
        fun message(): Int = message
        fun field(): String = field
    }
}

/**
 * Loads a repeating task (or starts one: every day at 9:00 from today), takes the form's changes
 * and the repetition picked on its picker (the task_repetition_mode event), and saves it: a task
 * needs a title and a repetition with a day. A change of a stored task is confirmed first. Saving
 * makes the task's next 30 days at once.
 */
class RepeatingTaskViewModel : BaseViewModel<RepeatingTaskState>() {
    private val analytics = Analytics.instance
    /**
     * Subscribes while the view model is being built. The key is unsubscribed first, then a
     * listener is added that applies a picked RepetitionState and ignores values of any other
     * type. The handle is disposed in onCleared.
     */
    private val repetitionPicked = analytics.run {
        unsubscribe(REPETITION_PICKED)
        subscribe(REPETITION_PICKED) { value -> (value as? RepetitionState)?.let(::applyRepetition) }
    }

    private companion object {
        const val REPETITION_PICKED = "task_repetition_mode"
    }

    /**
     * Plain forwards to dispatch and to the base class's subscribe, for callers that use these
     * names.
     */
    fun dispatchEvent(action: Any) = dispatch(action)

    fun observeTransientEvents(listener: (TransientEvent) -> Unit) = subscribe(listener)

    /**
     * Counts by loading the whole task list from the DAO; load stores the result as
     * repetitionCount.
     */
    suspend fun countRepeatingTasks(): Int = ReflogApp.database.repeatingTaskDao.getTasks().size

    override fun dispatch(action: Any) {
        // Init loads only when no state exists yet, so a repeated Init after the view is rebuilt
        // keeps the edits. The other form actions are ignored until load has set a state, while
        // DiscardConfirmed closes even then. ReminderChanged keeps at most one reminder, and null
        // clears them.
        val current = state
        when (action) {
            is Init -> if (current == null) load(action)
            is Edit -> current?.let { setState(it.copy(title = textOf(action.title), description = textOf(action.description))) }
            is SetTime -> current?.let { setState(it.copy(time = action.time)) }
            is ReminderChanged -> current?.let { setState(it.copy(reminders = listOfNotNull(action.offset))) }
            is TagsChanged -> current?.let { setState(it.copy(tags = action.tags)) }
            is ChecklistCreated -> current?.let { setState(it.copy(checklist = it.checklist.copy(id = action.checklist.checklistId))) }
            is BoardSelected -> current?.let { setState(it.copy(board = action.listId)) }
            is PriorityChanged -> current?.let { setState(it.copy(priority = action.priority)) }
            is Save -> current?.let { save(it, action) }
            is DeleteConfirmed -> current?.let { delete(it) }
            is DiscardConfirmed -> emit(RepeatingTaskEvent.Close)
        }
    }

    /**
     * Copies the picker's type, rule and start day into the form. extra becomes the end date only
     * when it is a ZonedDateTime; any other value clears it. Nothing happens while no state is
     * loaded.
     */
    private fun applyRepetition(picked: RepetitionState) {
        val current = state ?: return
        setState(
            current.copy(
                repetition = picked.type, repetitionDays = picked.rule, startDate = picked.days,
                endDate = picked.extra as? ZonedDateTime
            )
        )
    }

    private fun load(init: Init) = viewModelScope.launch {
        val dao = ReflogApp.database.repeatingTaskDao
        val count = countRepeatingTasks()
        // A taskId with no stored task emits NotFound and ends the coroutine without setting a
        // state; no taskId means a new task.
        val stored = init.taskId?.let { dao.getTask(it) ?: return@launch emit(RepeatingTaskEvent.NotFound) }
        val zone = ZoneId.systemDefault()
        // A new task gets a fresh id and is marked isDraft, so save inserts it and answers Created
        // instead of asking for confirmation.
        val task = stored ?: newTask(init.today, zone)
        // A new task has no reminders, tags or board, and the stored* fields start equal to what
        // is loaded here. For example, secondsOfDay 32400 becomes LocalTime 09:00.
        setState(
            RepeatingTaskState(
                template = task,
                isDraft = stored == null,
                repetition = RepetitionType.from(task.mode),
                repetitionDays = RepetitionRule.decode(task.metadata),
                startDate = Instant.ofEpochMilli(task.startTimestamp).atZone(zone).toLocalDate(),
                endDate = task.endTimestamp?.let { Instant.ofEpochMilli(it).atZone(zone) },
                time = LocalTime.ofSecondOfDay(task.secondsOfDay.toLong()),
                reminders = stored?.let { dao.getReminderPatterns(it.id) }.orEmpty().mapNotNull { ReminderParser.parse(it.pattern) },
                tags = stored?.let { dao.getTaskTags(it.id) }.orEmpty(),
                repetitionCount = count,
                board = stored?.let { dao.getBoardListId(it.id) },
            )
        )
    }

    /**
     * Builds the default draft: DAILY from the start of today in the given zone, 9 * 3600 = 32400
     * seconds after midnight, no end, enabled, and with equal createdAt and updatedAt.
     */
    private fun newTask(today: LocalDate, zone: ZoneId): RepeatingTask {
        val now = System.currentTimeMillis()
        return RepeatingTask(
            id = UUID.randomUUID().toString(), serverId = null, title = "", description = "",
            mode = RepetitionType.DAILY.key, startTimestamp = today.atStartOfDay(zone).toInstant().toEpochMilli(),
            endTimestamp = null, secondsOfDay = 9 * 3600,
            metadata = RepetitionRule.create(RepetitionType.DAILY, today, List(7) { 1 }, RepetitionRule.defaultRule(), zone).encode(),
            priority = 0, enabled = 1, lastCreated = null, createdAt = now, updatedAt = now, syncedAt = null, isDeleted = 0
        )
    }

    /**
     * The checks run before any write, in order, and the first match ends the save with its event.
     * On back with an empty title, it closes if a draft has no description or nothing changed, and
     * otherwise asks before discarding. Then a title is required, then a repetition without
     * conflict. A stored task that is unchanged closes, and a changed one asks for confirmation.
     * Only drafts with a title, and changed stored tasks saved with SAVE_CONFIRMED, reach the
     * writes.
     */
    private fun save(state: RepeatingTaskState, save: Save) {
        val title = save.title.trim()
        val description = save.description.trim()
        val zone = state.timezone
        val stored = state.template
        // The task as the form would store it. The start day is converted at midnight in timezone,
        // so the same date gives a different timestamp in another zone.
        val task = stored.copy(
            title = title, description = description, mode = state.repetition.key,
            startTimestamp = state.startDate.atStartOfDay(zone).toInstant().toEpochMilli(),
            endTimestamp = state.endDate?.toInstant()?.toEpochMilli(), secondsOfDay = state.time.toSecondOfDay(),
            metadata = state.repetitionDays.encode(), priority = state.priority,
        )
        // task == stored compares every field of the copy with the stored row; together with the
        // tags, reminders and board, this tells whether anything was changed.
        val unchanged = task == stored && state.tags == state.storedTags && state.reminders == state.storedReminders &&
            state.board == state.storedBoard
        val back = save.reason == SaveReason.BACK_REQUESTED
        when {
            // Example: back on a new task with an empty title and description closes without
            // saving; the same on a stored task closes only when nothing else changed either.
            title.isEmpty() && back && (state.isDraft && description.isEmpty() || unchanged) -> return emit(RepeatingTaskEvent.Close)
            // Back with an empty title but something worth keeping asks the user before
            // discarding.
            title.isEmpty() && back -> return emit(RepeatingTaskEvent.ConfirmDiscard)
            title.isEmpty() -> return emit(RepeatingTaskEvent.FieldError(R.string.repeating_task_title_error, "title"))
            RepetitionChecks.findConflict(state.repetitionDays, state.repetition, state.repetitionDays.days) != null ->
                return emit(RepeatingTaskEvent.FieldError(R.string.repetition_no_day_error, "repetition"))
            !state.isDraft && unchanged -> return emit(RepeatingTaskEvent.Close)
            // SAVE_REQUESTED and BACK_REQUESTED on a changed stored task only ask; the write
            // happens when Save comes back with SAVE_CONFIRMED.
            !state.isDraft && save.reason != SaveReason.SAVE_CONFIRMED -> return emit(RepeatingTaskEvent.ConfirmUpdate)
        }
        // Writes the row with a fresh updatedAt. It then replaces the task's tags, reminder
        // patterns and board list by deleting the old links and inserting the current ones, so
        // removed items do not remain. The generator runs after all links are written.
        viewModelScope.launch {
            val dao = ReflogApp.database.repeatingTaskDao
            dao.insert(task.copy(updatedAt = System.currentTimeMillis()))
            dao.deleteTags(task.id)
            dao.insertTags(state.tags.map { RepeatingTaskTag(it.id, task.id) })
            dao.deleteReminderPatterns(task.id)
            state.reminders.forEach { dao.insertReminderPattern(RepeatingTaskReminderPattern(0, task.id, ReminderFormatter.encode(it))) }
            dao.deleteBoardList(task.id)
            state.board?.let { dao.insertBoardList(BoardListRepeatingTask(task.id, it)) }
            RepeatingTaskGenerator().generate()
            // A checklist in Save takes precedence, so a new task saved with one answers
            // ChecklistSaved, not Created.
            emit(
                when {
                    save.checklist != null -> RepeatingTaskEvent.ChecklistSaved
                    state.isDraft -> RepeatingTaskEvent.Created(task)
                    else -> RepeatingTaskEvent.Done
                }
            )
        }
    }

    /**
     * Marks the row deleted and disabled and writes it back through insert instead of removing it,
     * then emits Done.
     */
    private fun delete(state: RepeatingTaskState) = viewModelScope.launch {
        val task = state.template.copy(isDeleted = 1, enabled = 0, updatedAt = System.currentTimeMillis())
        ReflogApp.database.repeatingTaskDao.insert(task)
        emit(RepeatingTaskEvent.Done)
    }

    override fun onCleared() {
        // Stops the picker listener so a cleared view model no longer receives picks.
        repetitionPicked.dispose()
    }
}

class RepeatingTaskViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RepeatingTaskViewModel() as T
}
