/*
 * Loads the repeating tasks from the database into a list state and gives the screen a factory for
 * the view model. load runs on the view model's scope, so the state arrives after the call returns
 * and the read stops if the view model is cleared.
 */
package fish.schedule.todo.reminder.features.task.repeating.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.util.DateFormatter
import kotlinx.coroutines.launch

/** The repeating tasks, oldest first; options formats their times. */
data class RepeatingTaskListState(val items: List<RepeatingTask>, val options: DateFormatter, val loaded: Boolean = true)

sealed class RepeatingTaskListEvents {
    object Load : RepeatingTaskListEvents()
}

class RepeatingTaskViewModel : BaseViewModel<RepeatingTaskListState>() {
    fun load(event: RepeatingTaskListEvents) {
        viewModelScope.launch {
            // Each call reads the whole list again and replaces the state.
            setState(RepeatingTaskListState(ReflogApp.database.repeatingTaskDao.getTasks(), DateFormatter.getInstance()))
        }
    }
}

class RepeatingTaskViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RepeatingTaskViewModel() as T
}
