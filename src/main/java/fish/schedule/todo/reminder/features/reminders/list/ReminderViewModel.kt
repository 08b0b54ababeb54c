package fish.schedule.todo.reminder.features.reminders.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.reminders.Reminder2
import fish.schedule.todo.reminder.features.reminders.ReminderScheduler
import kotlinx.coroutines.launch

data class ReminderListState(val reminders: List<Reminder2> = emptyList(), val isLoading: Boolean = true, val isReady: Boolean = false)

sealed class ReminderListAction {
    object Initialize : ReminderListAction()

    data class DeleteReminder(val reminder: Reminder2) : ReminderListAction()
}

sealed class ReminderListEvent : TransientEvent {
    object ReminderDeletedEvent : ReminderListEvent()
}

/** The list's row telling that battery optimization may hold reminders back. */
object NotificationBlockedInfo

/** The user's reminders, oldest first; a deleted one is marked so and its alarm taken back. */
class ReminderViewModel : BaseViewModel<ReminderListState>() {
    override fun dispatch(action: Any) {
        when (action) {
            is ReminderListAction.Initialize -> refresh()
            is ReminderListAction.DeleteReminder -> viewModelScope.launch {
                val db = ReflogApp.database
                val entity = db.reminderDao.getReminder(action.reminder.id) ?: return@launch
                db.reminderDao.insert(entity.copy(isDeleted = 1, enabled = 0, updatedAt = System.currentTimeMillis()))
                ReminderScheduler.schedule(ReflogApp.instance)
                emit(ReminderListEvent.ReminderDeletedEvent)
                refresh()
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            val reminders = ReflogApp.database.reminderDao.getReminders().map { Reminder2(it) }
            setState(ReminderListState(reminders, isLoading = false, isReady = true))
        }
    }
}

class ReminderViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ReminderViewModel() as T
}
