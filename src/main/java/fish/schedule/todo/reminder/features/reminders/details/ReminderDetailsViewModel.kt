package fish.schedule.todo.reminder.features.reminders.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.core.db.entity.ReminderTag
import fish.schedule.todo.reminder.features.reminders.Reminder2
import fish.schedule.todo.reminder.features.reminders.ReminderScheduler
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionComponent
import fish.schedule.todo.reminder.features.tags.manage.TagsChanged
import java.util.UUID
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

enum class ReminderDetailsMode { CREATE, EDIT }

/** What a new reminder starts with when another screen opens the editor; fromList says it came from the list. */
data class ReminderPrefill(val title: String = "", val description: String = "", val fromList: Boolean = false) {
    fun isFromList(): Boolean = fromList
}

/**
 * The reminder being edited: the stored one (reminder), what the form holds now, and the texts
 * typed before the form was last left (editedTitle, editedDescription).
 */
data class ReminderDetailsState(
    val reminder: Reminder2,
    val mode: ReminderDetailsMode,
    val time: LocalTime,
    val selectedDays: List<Int>,
    val referenceDate: LocalDate,
    val createNoteWhenDone: Boolean,
    val showInTimeline: Boolean,
    val tags: List<MiniTag>,
    val editedTitle: TextSource? = null,
    val editedDescription: TextSource? = null,
    val origin: ReminderPrefill? = null,
    val storedTags: List<MiniTag> = tags,
    val isLoaded: Boolean = true,
) {
    val zone: ZoneId get() = reminder.zone
    val repetitionMode: RepetitionType get() = RepetitionType.WEEKLY
}

sealed class ReminderDetailsAction {
    data class Init(val referenceDate: LocalDate, val reminderId: String?, val prefill: ReminderPrefill?) : ReminderDetailsAction()
    data class AutoSave(val title: String, val description: String, val repetitionDays: List<Int>) : ReminderDetailsAction()
    data class SaveReminder(val title: String, val description: String, val repetitionDays: List<Int>, val closeAfter: Boolean) : ReminderDetailsAction()
    data class SetCreateNote(val enabled: Boolean) : ReminderDetailsAction()
    data class SetShowInTimeline(val enabled: Boolean) : ReminderDetailsAction()
    data class TimePicked(val hour: Int, val minute: Int) : ReminderDetailsAction()
    object DeleteConfirmed : ReminderDetailsAction()
    object DiscardConfirmed : ReminderDetailsAction()
}

sealed class ReminderDetailsEvent : TransientEvent {
    /** field "title" or "days"; days are the weekdays to show again. */
    data class ValidationError(val message: TextSource, val field: String, val days: List<Int>) : ReminderDetailsEvent()
    data class Created(val reminder: Reminder2) : ReminderDetailsEvent()
    data class Updated(val reminder: Reminder2) : ReminderDetailsEvent()
    data class Deleted(val reminder: Reminder2) : ReminderDetailsEvent()
    object Closed : ReminderDetailsEvent()
    object DiscardRequested : ReminderDetailsEvent()
}

/**
 * Loads a reminder (or starts a new one at the next full hour, every day), keeps the form's
 * changes, and saves it: a reminder needs a title and a weekday. A saved or deleted reminder has
 * its alarm armed again or taken back.
 */
class ReminderDetailsViewModel : BaseViewModel<ReminderDetailsState>() {
    override fun dispatch(action: Any) {
        val current = state
        when (action) {
            is ReminderDetailsAction.Init -> if (current == null) load(action)
            is ReminderDetailsAction.AutoSave -> current?.let {
                setState(it.copy(editedTitle = textOf(action.title), editedDescription = textOf(action.description), selectedDays = action.repetitionDays))
            }
            is ReminderDetailsAction.SetCreateNote -> current?.let { setState(it.copy(createNoteWhenDone = action.enabled)) }
            is ReminderDetailsAction.SetShowInTimeline -> current?.let { setState(it.copy(showInTimeline = action.enabled)) }
            is ReminderDetailsAction.TimePicked -> current?.let { setState(it.copy(time = LocalTime.of(action.hour, action.minute))) }
            is RepetitionComponent.Action.DaysChanged -> current?.takeIf { it.selectedDays != action.days }?.let { setState(it.copy(selectedDays = action.days)) }
            is TagsChanged -> current?.let { setState(it.copy(tags = action.tags)) }
            is ReminderDetailsAction.SaveReminder -> current?.let { save(it, action) }
            is ReminderDetailsAction.DeleteConfirmed -> current?.let { delete(it) }
            is ReminderDetailsAction.DiscardConfirmed -> emit(ReminderDetailsEvent.Closed)
        }
    }

    private fun load(init: ReminderDetailsAction.Init) = viewModelScope.launch {
        val db = ReflogApp.database
        val stored = init.reminderId?.let { db.reminderDao.getReminder(it) }
        val reminder = Reminder2(stored ?: newReminder(init.referenceDate, init.prefill))
        setState(
            ReminderDetailsState(
                reminder = reminder,
                mode = if (stored == null) ReminderDetailsMode.CREATE else ReminderDetailsMode.EDIT,
                time = reminder.time,
                selectedDays = reminder.rule.days,
                referenceDate = init.referenceDate,
                createNoteWhenDone = reminder.entity.createNoteWhenDone == 1,
                showInTimeline = reminder.entity.showInTimeline == 1,
                tags = stored?.let { db.reminderDao.getReminderTags(it.id) }.orEmpty(),
                origin = init.prefill,
            )
        )
    }

    private fun newReminder(date: LocalDate, prefill: ReminderPrefill?): Reminder {
        val now = System.currentTimeMillis()
        return Reminder(
            id = UUID.randomUUID().toString(), title = prefill?.title.orEmpty(), description = prefill?.description.orEmpty(),
            mode = RepetitionType.WEEKLY.key, startTimestamp = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            endTimestamp = null, secondsOfDay = (LocalTime.now().hour + 1) % 24 * 3600,
            metadata = RepetitionRule.defaultRule().copy(ends = ZoneId.systemDefault().id).encode(), enabled = 1,
            createdAt = now, updatedAt = now, createNoteWhenDone = 0, isDeleted = 0
        )
    }

    private fun save(state: ReminderDetailsState, save: ReminderDetailsAction.SaveReminder) {
        val title = save.title.trim()
        val description = save.description.trim()
        val stored = state.reminder.entity
        val entity = stored.copy(
            title = title, description = description, secondsOfDay = state.time.toSecondOfDay(),
            metadata = state.reminder.rule.copy(days = save.repetitionDays).encode(),
            createNoteWhenDone = if (state.createNoteWhenDone) 1 else 0, showInTimeline = if (state.showInTimeline) 1 else 0,
        )
        val creating = state.mode == ReminderDetailsMode.CREATE
        when {
            save.closeAfter && creating && title.isEmpty() && description.isEmpty() -> return emit(ReminderDetailsEvent.Closed)
            title.isEmpty() && save.closeAfter -> return emit(ReminderDetailsEvent.DiscardRequested)
            title.isEmpty() -> return emit(ReminderDetailsEvent.ValidationError(textRes(R.string.reminder_title_error), "title", save.repetitionDays))
            save.repetitionDays.none { it != 0 } ->
                return emit(ReminderDetailsEvent.ValidationError(textRes(R.string.repetition_no_day_error), "days", state.reminder.rule.days))
            !creating && save.closeAfter && entity == stored && state.tags == state.storedTags -> return emit(ReminderDetailsEvent.Closed)
        }
        viewModelScope.launch {
            val db = ReflogApp.database
            val saved = entity.copy(updatedAt = System.currentTimeMillis())
            db.reminderDao.insert(saved)
            db.reminderDao.deleteTags(saved.id)
            db.reminderDao.insertTags(state.tags.map { ReminderTag(it.id, saved.id) })
            ReminderScheduler.schedule(ReflogApp.instance)
            emit(if (creating) ReminderDetailsEvent.Created(Reminder2(saved)) else ReminderDetailsEvent.Updated(Reminder2(saved)))
        }
    }

    private fun delete(state: ReminderDetailsState) = viewModelScope.launch {
        val entity = state.reminder.entity.copy(isDeleted = 1, enabled = 0, updatedAt = System.currentTimeMillis())
        ReflogApp.database.reminderDao.insert(entity)
        ReminderScheduler.schedule(ReflogApp.instance)
        emit(ReminderDetailsEvent.Deleted(Reminder2(entity)))
    }
}

class ReminderDetailsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ReminderDetailsViewModel() as T
}
