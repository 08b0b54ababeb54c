package fish.schedule.todo.reminder.features.reminders.repetition

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.details.SelectDaysContainer
import org.threeten.bp.LocalDate
import toolkit.android.ui.setVisible

/**
 * A repetition: its type, its rule, the day it starts from (days) and what else its screen keeps
 * with it (extra: a task's end date). A reminder's form (weekdays, reference date, mode, origin)
 * is the same state.
 */
data class RepetitionState(val type: RepetitionType, val rule: RepetitionRule, val days: LocalDate, val extra: Any?) {
    constructor(selectedDays: List<Int>, referenceDate: LocalDate, mode: RepetitionType, origin: Any?) :
        this(mode, RepetitionRule(selectedDays), referenceDate, origin)
}

/**
 * The repetition part of a form (R.id.repetition_types and R.id.repetition_days): the weekdays,
 * and with them, unless daysOnly (a reminder), the type. Each change goes to dispatch as an Action.
 */
class RepetitionComponent(
    fragment: BaseFragment,
    view: View,
    private val daysOnly: Boolean,
    private val dispatch: (Action) -> Unit,
) {
    sealed class Action : fish.schedule.todo.reminder.base.actions.Action {
        data class TypeChanged(val type: RepetitionType) : Action()

        data class DaysChanged(val days: List<Int>) : Action()
    }

    /** Applies an Action to a state; the screen's hooks then make its own state of the result. */
    class Reducer<S>(
        private val onModeSwitch: (RepetitionState) -> S,
        private val onRuleUpdate: (RepetitionState) -> S,
    ) {
        fun reduce(state: RepetitionState, action: Action): S = when (action) {
            is Action.TypeChanged -> onModeSwitch(state.copy(type = action.type))
            is Action.DaysChanged -> onRuleUpdate(state.copy(rule = state.rule.copy(days = action.days)))
        }
    }

    private val types: RadioGroup = view.findViewById(R.id.repetition_types)
    private val days: SelectDaysContainer = view.findViewById(R.id.repetition_days)

    init {
        val context = fragment.requireContext()
        types.setVisible(!daysOnly)
        for (type in RepetitionType.values()) {
            types.addView(RadioButton(context).apply {
                id = View.generateViewId()
                tag = type
                setText(type.title)
            })
        }
        types.setOnCheckedChangeListener { group, id ->
            (group.findViewById<View>(id)?.tag as? RepetitionType)?.let { dispatch(Action.TypeChanged(it)) }
        }
        days.instantCallback = { dispatch(Action.DaysChanged(it)) }
    }

    /** Shows state; the weekdays show for a reminder and for a weekly task. */
    fun render(state: RepetitionState) {
        setType(state.type)
        days.setVisible(daysOnly || state.type == RepetitionType.WEEKLY)
        if (days.getSelectedDays() != state.rule.days) days.setWeekdays(state.rule.days)
    }

    fun bind(state: RepetitionState) = render(state)

    fun selectedDays(): List<Int> = days.getSelectedDays()

    fun setDays(days: List<Int>) = this.days.setWeekdays(days)

    fun setType(type: RepetitionType) {
        (0 until types.childCount).map { types.getChildAt(it) }.firstOrNull { it.tag == type }?.let { types.check(it.id) }
    }
}
