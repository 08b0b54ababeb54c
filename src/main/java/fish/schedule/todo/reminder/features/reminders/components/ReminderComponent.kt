package fish.schedule.todo.reminder.features.reminders.components

import android.content.Context
import android.view.View
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.reminders.ReminderFormatter
import fish.schedule.todo.reminder.features.reminders.model.ReminderOffset
import fish.schedule.todo.reminder.features.reminders.model.ReminderType
import fish.schedule.todo.reminder.widgets.options.OptionsDialog
import lib.toolkit.router.Path
import org.threeten.bp.LocalTime

/**
 * A repeating task's reminder row (R.id.option_assign_reminder): shows the reminder and offers the
 * usual ones (at the task's time, before it, or at a time of its day) or none; the pick goes to
 * onChanged.
 */
class ReminderComponent(
    private val context: Context,
    view: View,
    private val navigator: Path<*>?,
    private val onChanged: (ReminderOffset?) -> Unit,
) {
    companion object {
        val OFFSETS = listOf(
            ReminderOffset(ReminderType.BEFORE, 0), ReminderOffset(ReminderType.BEFORE, 15),
            ReminderOffset(ReminderType.BEFORE, 60), ReminderOffset(ReminderType.ON_THE_DAY, 9 * 60),
        )
    }

    private val row: TextView = view.findViewById(R.id.option_assign_reminder)
    private var current: ReminderOffset? = null

    init {
        row.setOnClickListener {
            val options = OFFSETS.mapIndexed { index, offset ->
                OptionsDialog.ReminderOption(index + 1, ReminderFormatter.format(offset, context, total = true))
            } + OptionsDialog.ReminderOption(0, context.getString(R.string.generic_none))
            OptionsDialog.OptionDialog.show(context, context.getString(R.string.task_reminder_title), options, OFFSETS.indexOf(current) + 1) {
                onChanged(OFFSETS.getOrNull(it.id - 1))
            }
        }
    }

    /** Shows the task's reminder (the first of reminders) for a task at time. */
    fun update(reminders: List<ReminderOffset>, time: LocalTime) {
        current = reminders.firstOrNull()
        row.text = current?.let { ReminderFormatter.format(it, context, total = true) } ?: context.getString(R.string.task_no_reminder)
    }
}
