/*
 * Renders the timeline as a RecyclerView list of day headers and entries, diffed by key.
 * onBindViewHolder binds a header directly and hands an entry to bindEntry. bindEntry fills the
 * title, description, time, kind, checklist, priority or colour bar, tags and task checkbox, and
 * routes taps to the four constructor callbacks. Selection lives in selectable and selectedIds:
 * setSelectable and setSelection change them and rebind every row, and selectableIds feeds the
 * selection helper.
 */
package fish.schedule.todo.reminder.features.timeline.widget

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.tags.BadgeFlexView
import fish.schedule.todo.reminder.features.timeline.TimelineItem
import fish.schedule.todo.reminder.features.timeline.TimelineItem.EntryType
import toolkit.android.ui.setVisible

/**
 * The timeline's rows. A tap, a long tap and a tap on a task's box are reported with the entry;
 * selected entries are drawn activated while a selection runs.
 */
class TimelineAdapter(
    private val onEntryClick: (TimelineItem.Entry) -> Unit,
    private val onTagClick: (MiniTag) -> Unit,
    private val onEntryLongClick: (TimelineItem.Entry) -> Unit,
    private val onEntryChecked: (TimelineItem.Entry) -> Unit,
) : ListAdapter<TimelineItem, TimelineAdapter.Holder>(Diff) {
    /**
     * Both fields are read only in bindEntry; an entry is drawn activated only while selectable is
     * true and its id is in selectedIds.
     */
    private var selectable = false
    private var selectedIds: Set<String> = emptySet()

    private object Diff : DiffUtil.ItemCallback<TimelineItem>() {
        // Items with the same key are treated as the same row, so DiffUtil moves or updates it;
        // whole-item equality decides whether that row is rebound.
        override fun areItemsTheSame(oldItem: TimelineItem, newItem: TimelineItem) = oldItem.key == newItem.key

        override fun areContentsTheSame(oldItem: TimelineItem, newItem: TimelineItem) = oldItem == newItem
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** While selectable, selected entries show as such. */
    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        /**
         * Every row is rebound because each entry's activated look depends on this flag.
         */
        notifyItemRangeChanged(0, itemCount)
    }

    fun setSelection(active: Boolean, ids: Set<String>) {
        selectable = active
        selectedIds = ids
        notifyItemRangeChanged(0, itemCount)
    }

    /** The ids of the entries that can be selected, in list order. */
    fun selectableIds(): List<String> =
        currentList.filterIsInstance<TimelineItem.Entry>().filter { it.isSelectable }.map { it.id }.distinct()

    /**
     * 0 marks a day header and 1 an entry; onCreateViewHolder picks the layout by the same
     * numbers.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is TimelineItem.DayHeader) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 0) R.layout.timeline_day_header_layout else R.layout.timeline_entry_layout
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        when (val item = getItem(position)) {
            is TimelineItem.DayHeader -> {
                (view as TextView).text = item.title
                // For headers, activated marks today's header; it is the same view state selected
                // entries use.
                view.isActivated = item.isToday
            }
            is TimelineItem.Entry -> bindEntry(view, item)
        }
    }

    private fun bindEntry(view: View, entry: TimelineItem.Entry) {
        val title = view.findViewById<TextView>(R.id.title)
        title.text = entry.title
        // Strike-through is cleared explicitly for entries that are not done, because a recycled
        // view may still carry it from a done entry.
        title.paintFlags = if (entry.isDone) title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        view.findViewById<TextView>(R.id.description).apply {
            text = entry.description
            setVisible(entry.description.isNotBlank())
        }
        view.findViewById<TextView>(R.id.time).text = entry.timeText
        view.findViewById<TextView>(R.id.kind).setText(
            when (entry.type) {
                EntryType.NOTE -> R.string.timeline_entry_note
                EntryType.TASK -> R.string.timeline_entry_task
                EntryType.REMINDER -> R.string.timeline_entry_reminder
                EntryType.EVENT -> R.string.timeline_entry_event
            }
        )
        view.findViewById<TextView>(R.id.checklist).apply {
            text = entry.checklist.orEmpty()
            setVisible(entry.checklist != null)
        }
        view.findViewById<View>(R.id.priority).apply {
            // The bar shows for any colour or a positive priority. A colour wins over priority;
            // without one, priority 2 or more takes the high colour and priority 1 the medium one.
            setVisible(entry.priority > 0 || entry.color != null)
            if (entry.color != null) setBackgroundColor(Color.parseColor(entry.color))
            else setBackgroundResource(if (entry.priority >= 2) R.color.notes_priority_high else R.color.notes_priority_medium)
        }
        view.findViewById<BadgeFlexView>(R.id.tags).apply {
            // The callback's second argument is ignored; only the tag reaches onTagClick.
            tagCallback = { tag, _ -> onTagClick(tag) }
            setTags(entry.tags)
        }
        view.findViewById<CheckBox>(R.id.checkbox).apply {
            // Only tasks show the box, though it is bound for every entry type.
            setVisible(entry.type == EntryType.TASK)
            isChecked = entry.isDone
            // This is a click listener rather than a checked-change one, so setting isChecked
            // while binding does not report a check.
            setOnClickListener { onEntryChecked(entry) }
        }
        view.isActivated = selectable && entry.id in selectedIds
        view.setOnClickListener { onEntryClick(entry) }
        view.setOnLongClickListener {
            onEntryLongClick(entry)
            // Returning true consumes the long tap, so no plain click follows it.
            true
        }
    }
}
