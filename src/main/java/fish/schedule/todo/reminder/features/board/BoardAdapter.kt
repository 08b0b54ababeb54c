/*
 * Binds the shown list's notes to RecyclerView rows and forwards row taps, checkbox taps, tag taps
 * and drag-handle touches to a BoardItemListener. The adapter holds two fields, the note list and
 * the selected ids. setItems replaces the list, moveItem swaps in a reordered copy during a drag,
 * and render (from SelectionMapper) sets which rows show as activated. Each bind reads the note at
 * its position from the current list, so each method changes its field before calling notify.
 */
package fish.schedule.todo.reminder.features.board

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.tags.BadgeFlexView
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.widgets.selection.SelectionMapper
import toolkit.android.ui.setVisible

/**
 * Row callbacks. The adapter only forwards the bound note, tag or holder and decides nothing
 * itself.
 */
interface BoardItemListener {
    fun onTagClicked(tag: MiniTag)

    fun onItemClicked(draft: Note)

    fun toggleStatus(draft: Note)

    fun onStartDrag(holder: RecyclerView.ViewHolder)
}

/** The shown list's pending notes; each row's tag is its note id (the swipes read it). */
class BoardAdapter(private val context: Context, private val listener: BoardItemListener) :
    RecyclerView.Adapter<BoardAdapter.Holder>(), SelectionMapper {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var items: List<Note> = emptyList()
    private var selection: Set<String> = emptySet()
    private val formatter = DateFormatter.getInstance(context)

    fun setItems(items: List<Note>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun moveItem(items: List<Note>, from: Int, to: Int) {
        // The adapter keeps a copy, so the rows keep this order even if the caller later changes
        // its own list.
        this.items = items.toList()
        notifyItemMoved(from, to)
    }

    override fun selectableIds(): List<String> = items.map { it.id }

    override fun render(active: Boolean, selection: Set<String>) {
        // When the selection is inactive, every highlight is cleared, whatever ids are passed.
        this.selection = if (active) selection else emptySet()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.board_note_item_layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val note = items[position]
        val view = holder.itemView
        // The note id goes on the row view itself, so code that only has the view can find the
        // note without the adapter.
        view.tag = note.id
        view.isActivated = note.id in selection
        view.findViewById<TextView>(R.id.title).text = note.title
        view.findViewById<TextView>(R.id.description).apply {
            text = note.description
            setVisible(note.description.isNotBlank())
        }
        view.findViewById<TextView>(R.id.date).apply {
            text = note.date?.let { formatter.formatDate(it) }.orEmpty()
            setVisible(note.date != null)
        }
        view.findViewById<CheckBox>(R.id.checkbox).apply {
            setVisible(note.kind == NoteKind.TASK)
            isChecked = note.isDone
            // Listeners are set again on every bind because a recycled row would otherwise fire
            // for the note it showed before.
            setOnClickListener { listener.toggleStatus(note) }
        }
        view.findViewById<BadgeFlexView>(R.id.tags).apply {
            tagCallback = { tag, _ -> listener.onTagClicked(tag) }
            setTags(note.tags)
        }
        // Only ACTION_DOWN starts the drag, so pressing the handle lifts the row at once.
        // Returning false lets the view keep handling the touch.
        view.findViewById<View>(R.id.drag_handle).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) listener.onStartDrag(holder)
            false
        }
        view.setOnClickListener { listener.onItemClicked(note) }
    }
}
