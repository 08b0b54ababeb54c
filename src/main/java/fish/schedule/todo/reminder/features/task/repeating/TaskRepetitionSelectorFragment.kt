/*
 * Lets the user choose how a task repeats, keeping the choice in a RepetitionState that starts
 * from a weekly default or from the values carried by TaskRepetitionSelectorPath.
 * RepetitionComponent draws that state and sends user actions back through processAction, where
 * the reducer produces the next state. refreshRepetitionUi then saves the new state to the path
 * and renders it again. The Done button and back navigation both go through commitSelection, which
 * merges the component's selected days into the rule, checks for conflicts, builds the final rule,
 * logs it and goes back. onViewCreated must create the component before the first refresh, because
 * every later step reads that lateinit field.
 */
package fish.schedule.todo.reminder.features.task.repeating

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.actions.Action
import fish.schedule.todo.reminder.features.reminders.RepetitionChecks
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionComponent
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionState
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class TaskRepetitionSelectorFragment : BaseFragment() {

    /**
     * Created in onViewCreated; refreshRepetitionUi, commitSelection and onPause all read it, so
     * calling them before the view exists throws.
     */
    private lateinit var repetitionComponent: RepetitionComponent

    /**
     * Set only from the path in onViewCreated; while it is null, commitSelection skips the
     * unchanged-state shortcut.
     */
    private var initialState: RepetitionState? = null

    /**
     * Both callbacks return the state they receive unchanged; how reduce applies them is decided
     * by RepetitionComponent.Reducer.
     */
    private val reducer = RepetitionComponent.Reducer<RepetitionState>(
            onModeSwitch = { state -> state },
            onRuleUpdate = { it }
    )

    /**
     * Used when no TaskRepetitionSelectorPath is present: weekly type, the default rule, today's
     * date and no extra.
     */
    private var currentState: RepetitionState = RepetitionState(
            type = RepetitionType.WEEKLY,
            rule = RepetitionRule.defaultRule(),
            days = LocalDate.now(),
            extra = null
    )

    override fun onBackPressed(): Boolean {
        // force = true lets an unchanged selection leave without logging analytics.
        commitSelection(true)
        return false
    }

    override fun getScreenName(): String = ""

    override fun getTitle(context: Context) = context.getString(R.string.generic_repeat)

    private fun processAction(action: Action) {
        // Action types other than RepetitionComponent.Action are ignored.
        when(action) {
            is RepetitionComponent.Action -> {
                currentState = reducer.reduce(currentState, action)
                refreshRepetitionUi()
            }
        }
    }

    private fun refreshRepetitionUi() {
        (getPath() as? TaskRepetitionSelectorPath)?.saveState(currentState)
        repetitionComponent.render(currentState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.ComponentInjector.inject(this)

        view.findViewById<View>(R.id.done_cta).setOnClickListener { commitSelection(false) }

        // Copies the path's fields, so a reopened screen shows what the path last saved.
        val path = getPath() as? TaskRepetitionSelectorPath
        if (path != null) {
            val inputState = RepetitionState(path.type, path.rule, path.days, path.extra)
            initialState = inputState
            currentState = inputState
        }

        // Every action emitted by the component loops back into processAction.
        repetitionComponent = RepetitionComponent(this, view, false) { action ->
            processAction(action)
        }

        refreshRepetitionUi()
    }

    private fun commitSelection(force: Boolean) {
        // The days live in the component's view, not in currentState, so they are merged into the
        // rule before any comparison or check.
        val days = repetitionComponent.selectedDays()

        currentState = currentState.copy(
                rule = currentState.rule.copy(
                        days = days
                ))

        val initial = initialState
        // Only back presses with a known starting state can take this early exit.
        if (force && initial != null) {
            // The initial rule's ends value is copied into the current rule before comparing, so a
            // difference in ends alone counts as no change: same type, days and rule with another
            // ends returns here.
            if (initial == currentState.copy(
                            rule = currentState.rule.copy(
                                    ends = initial.rule.ends
                            )
                    )) {
                Logger.log { "Before and after state are same except the timezone. Don't send results" }
                getPath()?.goBack()
                return
            }
        }

        // On a conflict, the type is re-applied to the component and redrawn, and the screen stays
        // open without logging.
        val conflict = RepetitionChecks.findConflict(currentState.rule, currentState.type, days)
        if (conflict != null){
            repetitionComponent.setType(currentState.type)
            refreshRepetitionUi()
            return
        }

        // Builds the final rule from the type, a date taken from the context, the chosen days, the
        // current rule and the device's default zone.
        val rule = RepetitionRule.create(
                currentState.type,
                DateUtils.fromContext(requireContext()),
                days,
                currentState.rule,
                ZoneId.systemDefault()
        )

        val state = RepetitionState(
                currentState.type,
                rule,
                currentState.days,
                currentState.extra
        )

        // The rebuilt state is sent to analytics before navigating back.
        Analytics.instance.log("task_repetition_mode", EventParams.from(state))
        getPath()?.goBack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.repeating_task_repeat_mode_selection_layout, container, false)

        return view
    }

    override fun onPause() {
        (getPath() as? TaskRepetitionSelectorPath)?.let { path ->
            val days = repetitionComponent.selectedDays()
            path.saveState(currentState.copy(
                    rule = currentState.rule.copy(days = days
                    )))
        }
        super.onPause()
    }
}
