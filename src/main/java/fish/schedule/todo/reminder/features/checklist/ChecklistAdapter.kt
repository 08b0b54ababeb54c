/*
 * Binds checklist items to rows of a RecyclerView and reports row gestures to a
 * ChecklistItemListener. The owner replaces the whole list with submitList, or hands in the
 * reordered list after a drag through onItemMoved. Each bind reapplies every view property and
 * listener, because rows are recycled.
 */
package fish.schedule.todo.reminder.features.checklist

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import toolkit.android.ui.setVisible

/**
 * Callbacks receive the item captured when the row was bound, or the holder for a drag.
 */
interface ChecklistItemListener {
    fun onItemClick(item: ChecklistItem)

    fun onStatusClick(item: ChecklistItem)

    fun onDragStart(holder: ChecklistViewHolder)

    fun onDeleteClick(item: ChecklistItem)
}

class ChecklistViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** The checklist's rows; in a list view each row has a drag handle and a delete button. */
class ChecklistAdapter(
    private val context: Context,
    private val isListView: Boolean,
    private val separateCompleted: Boolean,
    private val listener: ChecklistItemListener,
) : RecyclerView.Adapter<ChecklistViewHolder>() {
    private var items: List<ChecklistItem> = emptyList()

    fun submitList(items: List<ChecklistItem>) {
        this.items = items
        // Rebinds every row, whatever changed.
        notifyDataSetChanged()
    }

    /** A drag moved a row: items is the new order. */
    fun onItemMoved(items: List<ChecklistItem>, from: Int, to: Int) {
        // toList copies the list, so later changes to the caller's mutable list do not reach the
        // adapter unseen.
        this.items = items.toList()
        notifyItemMoved(from, to)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChecklistViewHolder =
        ChecklistViewHolder(LayoutInflater.from(context).inflate(R.layout.checklist_item_layout, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ChecklistViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        val title = view.findViewById<TextView>(R.id.title)
        title.text = item.title
        // The flag is set or cleared explicitly, because a recycled row may still carry the
        // strike-through from an earlier done item.
        title.paintFlags = if (item.isDone) title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        view.findViewById<CheckBox>(R.id.status).apply {
            isChecked = item.isDone
            setOnClickListener { listener.onStatusClick(item) }
        }
        view.findViewById<View>(R.id.drag_handle).apply {
            setVisible(isListView)
            // Only ACTION_DOWN starts a drag. Returning false leaves the event unconsumed, so the
            // view still gets it.
            setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) listener.onDragStart(holder)
                false
            }
        }
        view.findViewById<View>(R.id.delete).apply {
            setVisible(isListView)
            setOnClickListener { listener.onDeleteClick(item) }
        }
        // A tap on the row outside the checkbox, handle and delete button opens the item.
        view.setOnClickListener { listener.onItemClick(item) }
    }
}
