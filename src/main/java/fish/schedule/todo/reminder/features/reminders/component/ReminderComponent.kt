package fish.schedule.todo.reminder.features.reminders.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.note.BookmarkEvent
import fish.schedule.todo.reminder.features.note.actions.ScheduleDialog
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.features.purchases.purchasePath
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.util.DateFormatter
import kotlinx.coroutines.launch
import lib.toolkit.router.Path
import org.threeten.bp.ZonedDateTime
import toolkit.android.ui.setVisible

/** How the reminder shown came about: none set (CUSTOM), a day without its time (ABS_DAY), or set (RELATIVE). */
enum class ReminderType {
    CUSTOM,
    ABS_DAY,
    RELATIVE,
}

/** The reminder row: shown at all, set or not, the time it shows (or starts the picker at), the default setting. */
data class ReminderState(
    val visible: Boolean,
    val enabled: Boolean,
    val dateTime: ZonedDateTime,
    val setting: String?,
    val type: ReminderType,
)

/** A reminder was picked (null: taken off). */
data class ReminderChanged(val dateTime: ZonedDateTime?)

/**
 * An editor's reminder row (in R.id.reminder_options_container): a tap picks the day and time,
 * the close mark takes the reminder off. A new reminder beyond the free ones asks for the
 * reminders add-on first.
 */
class ReminderComponent(
    private val fragment: BaseFragment,
    private val purchases: PurchaseManager,
    view: View,
    private val hostPath: Path<*>?,
    private val dispatch: (Any) -> Unit,
) {
    private val row: View = LayoutInflater.from(view.context)
        .inflate(R.layout.reminder_option_layout, view.findViewById<ViewGroup>(R.id.reminder_options_container), true)
        .findViewById(R.id.option_assign_reminder)
    private val label: TextView = row.findViewById(R.id.reminder_text)
    private val clear: View = row.findViewById(R.id.reminder_clear)
    private var state: ReminderState? = null

    init {
        row.setOnClickListener { pick() }
        clear.setOnClickListener { dispatch(ReminderChanged(null)) }
    }

    private fun pick() {
        val current = state ?: return
        val start = current.dateTime
        if (current.enabled) {
            ScheduleDialog.show(fragment, start.toLocalDate(), start.toLocalTime()) { date, time -> changed(date.atTime(time ?: start.toLocalTime()).atZone(start.zone)) }
            return
        }
        fragment.lifecycleScope.launch {
            val active = ReflogApp.database.reminderDao.getReminders().count { it.enabled == 1 }
            val free = active < FreeTrialComponent(fragment.requireContext()).limitOf(FeatureType.REMINDERS)
            FeatureGuard.create(fragment.requireContext()).checkAccess(fragment.view, FeatureType.REMINDERS, free || purchases.owns(FeatureType.REMINDERS), {
                ScheduleDialog.show(fragment, start.toLocalDate(), start.toLocalTime()) { date, time ->
                    changed(date.atTime(time ?: start.toLocalTime()).atZone(start.zone))
                }
            }) { (hostPath ?: fragment.navigator)?.navigate(purchasePath(FeatureType.REMINDERS)) }
        }
    }

    private fun changed(at: ZonedDateTime) = dispatch(ReminderChanged(at))

    fun render(state: ReminderState) {
        this.state = state
        row.setVisible(state.visible)
        clear.setVisible(state.enabled)
        label.text = if (state.enabled) {
            val formatter = DateFormatter.getInstance(fragment.requireContext())
            fragment.getString(R.string.note_reminder_at, formatter.formatDate(state.dateTime.toLocalDate()), formatter.formatTime(state.dateTime.toLocalTime()))
        } else {
            fragment.getString(R.string.note_reminder_add)
        }
    }

    /** A note saved with a reminder to come tells when it will ring. */
    fun onTransientEvent(event: TransientEvent) {
        val current = state ?: return
        if (event is BookmarkEvent && current.enabled && current.dateTime.isAfter(ZonedDateTime.now())) {
            // The editor may have left already (the save navigates first): the row's context shows it.
            Toast.makeText(row.context, label.text, Toast.LENGTH_SHORT).show()
        }
    }
}
