package fish.schedule.todo.reminder.features.reminders.snooze

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import common.ui.util.dp
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.reminders.ReminderScheduler
import fish.schedule.todo.reminder.notifications.SnoozeItem

/**
 * Offers the snooze times for the reminder of a notification's snooze extras in a bottom sheet. A
 * picked time arms the reminder again that much later and takes its notification down. onClose
 * hears false when the sheet closes.
 */
class SnoozeController private constructor(
    private val activity: Activity,
    private val item: SnoozeItem?,
    private val onClose: (Boolean) -> Unit,
) {
    companion object {
        /** The snooze times offered, in minutes. */
        val MINUTES = listOf(10, 30, 60, 180)

        /** When a snooze of minutes picked at now brings the reminder back. */
        fun snoozeUntil(now: Long, minutes: Int): Long = now + minutes * 60_000L
    }

    class SnoozeControllerBuilder(private val activity: Activity, private val extras: Bundle?) {
        fun build(onClose: (Boolean) -> Unit): SnoozeController {
            val id = extras?.getString("snooze_reminder_id")?.takeIf { it.isNotEmpty() }
            val item = id?.let {
                SnoozeItem(
                    it, extras.getString("snooze_reminder_key", ""), extras.getString("snooze_entity_id", ""),
                    extras.getString("snooze_entity_type", "")
                )
            }
            return SnoozeController(activity, item, onClose)
        }
    }

    private var sheet: BottomSheetDialog? = null
    private var released = false

    /** There is a reminder to snooze and the controller was not released. */
    fun isActive(): Boolean = item != null && !released

    fun start() {
        if (!isActive() || sheet != null) return
        val list = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(8), 0, dp(8))
        }
        list.addView(option(activity.getString(R.string.snooze_title)).apply { isEnabled = false })
        for (minutes in MINUTES) {
            val label = if (minutes < 60) activity.getString(R.string.snooze_option_minutes, minutes)
            else activity.getString(R.string.snooze_option_hours, minutes / 60)
            list.addView(option(label).apply { setOnClickListener { snooze(minutes) } })
        }
        sheet = BottomSheetDialog(activity).apply {
            setContentView(list)
            setOnDismissListener {
                sheet = null
                onClose(false)
            }
            show()
        }
    }

    fun release() {
        released = true
        sheet?.dismiss()
    }

    private fun snooze(minutes: Int) {
        val item = item ?: return
        ReminderScheduler.snooze(activity, item, snoozeUntil(System.currentTimeMillis(), minutes))
        NotificationManagerCompat.from(activity).cancel(item.reminderKey, item.reminderId.hashCode())
        sheet?.dismiss()
    }

    private fun option(text: String) = TextView(activity).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        minHeight = dp(48)
        setPadding(dp(24), 0, dp(24), 0)
    }
}
