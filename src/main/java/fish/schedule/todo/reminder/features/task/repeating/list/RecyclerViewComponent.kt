/*
 * Shows repeating tasks in a RecyclerView through an ItemAdapter with two item kinds, chosen by
 * class: Row for a task and QuotaContent for the quota message. buildItems turns tasks into Rows
 * carrying their label text, and submit hands the adapter the final mixed list.
 */
package fish.schedule.todo.reminder.features.task.repeating.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.features.purchases.widgets.FreeQuotaMessageComponent
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent
import fish.schedule.todo.reminder.features.reminders.ReminderFormatter
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.util.DateFormatter
import org.threeten.bp.LocalTime

/**
 * The repeating task list: the free quota row and a row per task (its repetition, time and
 * title). A tap opens the task, or the purchase screen for a task that is turned off (onLocked).
 */
class RecyclerViewComponent(
    private val context: Context,
    recyclerView: RecyclerView,
    private val onClick: (String) -> Unit,
    private val onLocked: () -> Unit,
) {
    /**
     * Pairs a task with its label, computed once in buildItems, so binding only copies text.
     */
    private class Row(val task: RepeatingTask, val text: String)

    private val adapter = ItemAdapter(
        AdapterItemFactory.create(R.layout.reminder_list_item_layout, Row::class) { view, items, position ->
            val row = items[position] as Row
            view.findViewById<TextView>(R.id.reminder_time).text = row.text
            view.findViewById<TextView>(R.id.title).text = row.task.title
            /**
             * The enable label shows only for tasks whose enabled is not 1.
             */
            view.findViewById<TextView>(R.id.reminder_enable).visibility = if (row.task.enabled == 1) View.GONE else View.VISIBLE
            /**
             * The shared layout's delete control is always hidden here.
             */
            view.findViewById<View>(R.id.reminder_delete).visibility = View.GONE
            view.setOnClickListener { if (row.task.enabled == 1) onClick(row.task.id) else onLocked() }
        },
        AdapterItemFactory.create(R.layout.reminder_list_quota_item_layout, QuotaContent::class) { view, items, position ->
            (view as FreeQuotaMessageComponent).bindContent(items[position] as QuotaContent) { onLocked() }
        },
    )

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Returns task rows only; for the quota row to appear, the caller must add a QuotaContent item
     * to the list before submit. A task with secondsOfDay 32400 passes LocalTime 09:00 to
     * formatTime, and the result is joined to the repetition text with a middle dot.
     */
    fun buildItems(tasks: List<RepeatingTask>, options: DateFormatter): List<Any> = tasks.map { task ->
        val repetition = ReminderFormatter.formatRepetition(RepetitionType.from(task.mode), context, RepetitionRule.decode(task.metadata))
        Row(task, "$repetition · ${options.formatTime(LocalTime.ofSecondOfDay(task.secondsOfDay.toLong()))}")
    }

    fun submit(items: List<Any>) = adapter.setItems(items)
}
