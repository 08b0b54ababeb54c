/*
 * Turns a list of MiniTag into rows of tag_list_item_layout. Each row's name, colour dot and
 * action label are bound when the row is bound, and taps and long taps go back through the two
 * callbacks. The items and mode are set from outside.
 */
package fish.schedule.todo.reminder.features.tags.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.tags.color.TagColorBinder

/** The tags as rows: colour dot and name; in SELECT mode a tap adds the tag. */
class TagListAdapter(
    private val context: Context,
    private val onItemTap: (MiniTag) -> Unit,
    private val onItemLongTap: (MiniTag) -> Unit,
) : RecyclerView.Adapter<TagListAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Read only in onBindViewHolder, so a change shows on rows only once they are rebound, for
     * example after items is set.
     */
    var mode: TagListMode = TagListMode.VIEW

    var items: List<MiniTag> = emptyList()
        set(value) {
            field = value
            // Every assignment rebinds all rows, even when the new list equals the old one.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.tag_list_item_layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tag = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.name).text = tag.name
        TagColorBinder.bind(view.findViewById<ImageView>(R.id.tag_color), tag.color)
        view.findViewById<TextView>(R.id.action).setText(if (mode == TagListMode.SELECT) R.string.tag_list_add else R.string.tag_list_open)
        view.setOnClickListener { onItemTap(tag) }
        view.setOnLongClickListener {
            onItemLongTap(tag)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
