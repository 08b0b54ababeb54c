package fish.schedule.todo.reminder.features.task.repeating

import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionState
import lib.toolkit.router.Path
import org.threeten.bp.LocalDate

/**
 * The repetition picker of a repeating task: its rule, type, start day (days) and end day
 * (extra). The picker keeps what is chosen here (saveState) while it is open; the choice goes back
 * to the task's editor as the "task_repetition_mode" event.
 */
class TaskRepetitionSelectorPath(
    var rule: RepetitionRule,
    var type: RepetitionType,
    var days: LocalDate,
    var extra: Any?,
) : Path<Fragment>() {
    override fun createFragment(): Fragment = TaskRepetitionSelectorFragment()

    override fun key(): String = "task_repetition"

    fun saveState(state: RepetitionState) {
        rule = state.rule
        type = state.type
        days = state.days
        extra = state.extra
    }
}
