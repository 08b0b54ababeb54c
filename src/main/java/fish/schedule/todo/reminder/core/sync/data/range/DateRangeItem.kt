/*
 * Builds the list row that shows one SyncInfo range and lets the user step it backward or forward.
 * create registers the range layout for SyncInfo rows with AdapterItemFactory. bind fills the
 * title and summary and wires both arrows to shift, then binds the same view again with the
 * SyncInfo that shift returns, so each click redraws the row in place.
 */
package fish.schedule.todo.reminder.core.sync.data.range

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.adapter.AdapterItem
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.core.sync.data.SyncInfo
import kotlinx.coroutines.launch
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/** A SyncInfo row with its days and arrows to the days before (start) or after. */
object DateRangeItem {
    /** shift(start) moves the range and answers the SyncInfo of the new one. */
    fun create(shift: suspend (Boolean) -> SyncInfo): AdapterItem =
        AdapterItemFactory.create(R.layout.user_page_range_item_layout, SyncInfo::class) { view, items, position ->
            bind(view, items[position] as SyncInfo, shift)
        }

    /**
     * bind is re-entered from its own click handlers, and each pass sets new listeners that
     * replace the old ones. A click launches only when the view's context is a LifecycleOwner, so
     * the work ends with that lifecycle; otherwise the click does nothing.
     */
    private fun bind(view: View, info: SyncInfo, shift: suspend (Boolean) -> SyncInfo) {
        // The medium localized style follows the device's locale.
        val format = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        view.findViewById<TextView>(R.id.range_title).text = view.context.getString(R.string.user_page_range, format.format(info.from), format.format(info.to))
        view.findViewById<TextView>(R.id.range_summary).text = view.context.getString(R.string.user_page_range_summary, info.notes, info.tasksDone)
        // The previous arrow passes true (start) to shift, and the next arrow passes false.
        listOf(R.id.range_previous to true, R.id.range_next to false).forEach { (id, start) ->
            view.findViewById<View>(id).setOnClickListener {
                (view.context as? LifecycleOwner)?.lifecycleScope?.launch { bind(view, shift(start), shift) }
            }
        }
    }
}
