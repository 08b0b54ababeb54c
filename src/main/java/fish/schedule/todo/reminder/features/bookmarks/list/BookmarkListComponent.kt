/*
 * Shows bookmarks in a vertical RecyclerView through a private adapter. setItems replaces the
 * whole list and rebinds every row. Each bound row shows the title, the description and the tags,
 * and wires row taps, tag taps and the use button to the constructor's callbacks. The use button
 * is shown only in select mode.
 */
package fish.schedule.todo.reminder.features.bookmarks.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.features.tags.BadgeFlexView
import toolkit.android.ui.setVisible

/** The bookmarks as rows; in select mode each row has a "use" button (onSelectItem). */
class BookmarkListComponent(
    private val context: Context,
    recyclerView: RecyclerView,
    private val isSelectMode: Boolean,
    private val onClickItem: (Bookmark) -> Unit,
    private val onSelectItem: (Bookmark) -> Unit,
    private val onClickTag: (MiniTag) -> Unit,
) {
    /**
     * The holder keeps no view references, so views are looked up by id on every bind.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * This list is replaced whole by setItems and read by the adapter at bind time.
     */
    private var items: List<Bookmark> = emptyList()

    private val adapter = object : RecyclerView.Adapter<Holder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.bookmark_list_item_layout, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bookmark = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.title).text = bookmark.title
            view.findViewById<TextView>(R.id.description).apply {
                text = bookmark.description
                // Blank descriptions, including whitespace-only ones, hide the view.
                setVisible(bookmark.description.isNotBlank())
            }
            view.findViewById<BadgeFlexView>(R.id.tags).apply {
                // The callback's second argument is ignored; only the tag reaches onClickTag.
                tagCallback = { tag, _ -> onClickTag(tag) }
                setTags(bookmark.tags)
            }
            view.findViewById<View>(R.id.use_cta).apply {
                setVisible(isSelectMode)
                // The listener is set even when the button is hidden outside select mode.
                setOnClickListener { onSelectItem(bookmark) }
            }
            // Listeners are reassigned on every bind so a recycled view reports its current
            // bookmark, not the one it showed before.
            view.setOnClickListener { onClickItem(bookmark) }
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setItems(items: List<Bookmark>) {
        this.items = items
        // No diff is computed, so every visible row is rebound.
        adapter.notifyDataSetChanged()
    }
}
