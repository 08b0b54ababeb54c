/*
 * Binds the reminder list's RecyclerView through one adapter that holds three row kinds, chosen by
 * the item's class: Reminder2, QuotaContent and NotificationBlockedInfo. Clicks in each row go
 * straight to the constructor callbacks, and the component keeps no state of its own beyond the
 * adapter. Items arrive only through submit, which ignores calls made while loading.
 */
package fish.schedule.todo.reminder.features.reminders.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.features.purchases.widgets.FreeQuotaMessageComponent
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent
import fish.schedule.todo.reminder.features.reminders.BatteryOptimization
import fish.schedule.todo.reminder.features.reminders.Reminder2
import fish.schedule.todo.reminder.features.reminders.ReminderFormatter
import fish.schedule.todo.reminder.util.DateFormatter
import toolkit.android.ui.setVisible

/**
 * The reminder list: the free quota row, the battery row and a row per reminder (its time, days
 * and title; delete; and, for a turned off one, the way to turn it on again).
 */
class ReminderListComponent(
    private val context: Context,
    recyclerView: RecyclerView,
    private val onReminderClick: (Reminder2, Int) -> Unit,
    private val onReminderDeleted: (Reminder2) -> Unit,
    private val onReminderEnabled: (Reminder2?) -> Unit,
) {
    /**
     * The quota row's action sends null to onReminderEnabled, so that callback must treat a null
     * reminder as coming from the quota row.
     */
    private val adapter = ItemAdapter(
        AdapterItemFactory.create(R.layout.reminder_list_item_layout, Reminder2::class) { view, items, position ->
            bindReminder(view, items[position] as Reminder2, position)
        },
        AdapterItemFactory.create(R.layout.reminder_list_quota_item_layout, QuotaContent::class) { view, items, position ->
            (view as FreeQuotaMessageComponent).bindContent(items[position] as QuotaContent) { onReminderEnabled(null) }
        },
        AdapterItemFactory.create(R.layout.reminder_battery_info_item_layout, NotificationBlockedInfo::class) { view, _, _ ->
            view.setOnClickListener { BatteryOptimization.requestExemption(context) }
        },
    )

    /**
     * The layout manager gives a plain vertical list.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Returns the reminders unchanged; quota and battery rows show only if the caller adds those
     * items to the list it passes to submit.
     */
    fun createItems(reminders: List<Reminder2>): List<Any> = reminders

    /** Shows items once loaded. */
    fun submit(isLoading: Boolean, items: List<Any>) {
        // While loading, the previously set items stay on screen.
        if (!isLoading) adapter.setItems(items)
    }

    /**
     * Runs on every bind, and the listeners are set again each time, so a recycled view always
     * acts on the reminder it now shows. position is the one captured at bind time.
     */
    private fun bindReminder(view: View, reminder: Reminder2, position: Int) {
        val time = DateFormatter.getInstance(context).formatTime(reminder.time)
        // The formatted time, then the repetition text, separated by a middle dot.
        view.findViewById<TextView>(R.id.reminder_time).text =
            "$time · ${ReminderFormatter.formatRepetition(reminder.type, context, reminder.rule)}"
        view.findViewById<TextView>(R.id.title).text = reminder.title
        view.findViewById<View>(R.id.reminder_enable).apply {
            // The enable control shows only for a reminder that is turned off.
            setVisible(!reminder.enabled)
            setOnClickListener { onReminderEnabled(reminder) }
        }
        view.findViewById<View>(R.id.reminder_delete).setOnClickListener { onReminderDeleted(reminder) }
        view.setOnClickListener { onReminderClick(reminder, position) }
    }
}
