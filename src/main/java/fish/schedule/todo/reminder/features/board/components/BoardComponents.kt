/*
 * Builds the board screen's view pieces, each filled from BoardState by its bind method: the row
 * of list names, the cards of every list, the progress bar, the empty pages, a list's info sheet
 * and a one-time tip. None of them changes data. User choices leave through callbacks, as
 * BoardIntents, ListActions or plain lambdas, for the screen to handle. The private Rows adapter
 * backs both RecyclerView pieces and redraws every row whenever its items are replaced.
 */
package fish.schedule.todo.reminder.features.board.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import common.ui.util.ViewUtils
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.board.BoardInfo
import fish.schedule.todo.reminder.features.board.BoardIntent
import fish.schedule.todo.reminder.features.board.BoardProgress
import fish.schedule.todo.reminder.features.board.BoardState
import fish.schedule.todo.reminder.features.board.SortOrder
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import fish.schedule.todo.reminder.features.tags.color.TagColorBinder
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.LazyViewContainer
import fish.schedule.todo.reminder.widgets.topsheet.TopSheet
import lib.toolkit.router.Path
import toolkit.android.ui.setVisible
import toolkit.android.ui.textRes

/** What a list's info sheet offers. */
enum class ListAction {
    DELETE,
    ARCHIVE,
    UNARCHIVE,
    MOVE_ALL,
    SELECT_MULTIPLE,
}

/** A simple row adapter. */
private class Rows<T>(
    private val layout: Int,
    private val bind: (View, T) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every assignment redraws all rows. There is no diffing, so rows are not animated between
     * positions.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    /**
     * The holder adds nothing of its own; bind looks up views from itemView each time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])
}

/**
 * The row of list names under the toolbar: "All" (null), each list, and "+" to create one. A tap
 * shows the list, a long tap opens its info sheet; nothing answers while not interactive.
 */
class NamesListContainer(
    context: Context,
    recyclerView: RecyclerView,
    private val onAction: (BoardIntent) -> Unit,
    private val onCreateList: () -> Unit,
    private val onInfoAction: (BoardInfo) -> Unit,
) {
    /**
     * All stands for the null selection and Create for the trailing "+". One adapter and one
     * layout serve all three kinds of row.
     */
    private sealed class Name {
        object All : Name()
        data class Of(val list: BoardInfo) : Name()
        object Create : Name()
    }

    private var interactive = true
    private var selectedId: String? = null
    private val adapter = Rows<Name>(R.layout.board_list_name_item_layout) { view, name ->
        val text = view as TextView
        // A recycled view may have shown a list before, so its long tap is cleared and set again
        // only for real lists.
        text.setOnLongClickListener(null)
        when (name) {
            Name.All -> {
                text.setText(R.string.board_all_projects)
                // "All" is highlighted exactly when no single list is shown.
                text.isSelected = selectedId == null
                // interactive is read when the tap happens, not at bind time, so setInteractive
                // takes effect without a rebind.
                text.setOnClickListener { if (interactive) onAction(BoardIntent.SelectList(null)) }
            }
            is Name.Of -> {
                text.text = name.list.name
                text.isSelected = name.list.id == selectedId
                text.setOnClickListener { if (interactive) onAction(BoardIntent.SelectList(name.list.id)) }
                text.setOnLongClickListener {
                    if (interactive) onInfoAction(name.list)
                    // The long tap is consumed even while not interactive, so it never also fires
                    // as a click.
                    true
                }
            }
            Name.Create -> {
                text.setText(R.string.board_create_list)
                // Reset because the recycled view may have been a highlighted row before.
                text.isSelected = false
                text.setOnClickListener { if (interactive) onCreateList() }
            }
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun bind(state: BoardState) {
        // Set before the items, so rows bound during the redraw read the new selection.
        selectedId = state.selectedListId
        // For example, lists A and B give All, A, B, Create. Archived lists never appear, since
        // state.lists holds none.
        adapter.items = listOf(Name.All) + state.lists.map { Name.Of(it) } + Name.Create
    }

    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }
}

/** Every list as a card with its count of pending notes, shown when no single list is. */
class ListDetailsContainer(
    context: Context,
    recyclerView: RecyclerView,
    private val navigator: Path<*>?,
    private val onAction: (BoardIntent) -> Unit,
) {
    private val list = recyclerView
    private val adapter = Rows<BoardInfo>(R.layout.board_list_card_layout) { view, item ->
        view.findViewById<TextView>(R.id.name).text = item.name
        // getQuantityString picks the plural form from count and also formats count into the text.
        view.findViewById<TextView>(R.id.count).text = view.context.resources.getQuantityString(R.plurals.board_list_count, item.count, item.count)
        // A missing colour, or one TagColorBinder can't parse, falls back to the secondary
        // background colour.
        view.setBackgroundColor(TagColorBinder.parse(item.color) ?: view.context.getColor(R.color.notes_background_secondary))
        view.setOnClickListener { onAction(BoardIntent.SelectList(item.id)) }
    }
    /**
     * Looked up in the RecyclerView's parent and may be absent, in which case bind skips it.
     */
    private val quota: TextView? = (recyclerView.parent as? View)?.findViewById(R.id.board_quota)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /** The free plan's lists limit shows while the organizer is not owned. */
    fun bind(state: BoardState, freemium: FreemiumMessageHelper) {
        // Cards show only in the all-lists view, but the adapter is filled either way.
        list.setVisible(state.isAllLists)
        adapter.items = state.lists
        quota?.apply {
            setVisible(state.isAllLists && freemium.isEnabled())
            // The first number counts active lists only. For example, two lists fill in 2 next to
            // freemium.limit.
            text = context.getString(R.string.board_free_lists, state.lists.size, freemium.limit)
        }
    }
}

/** The shown list's progress: its done notes of all, as a bar and a count; a tap opens its undated notes. */
class ProgressContainer(private val view: View, onClick: () -> Unit) {
    /**
     * False while a selection runs. bind then keeps the view hidden even when the list has notes.
     */
    private var allowed = true

    init {
        view.setOnClickListener { onClick() }
        view.setVisible(false)
    }

    fun bind(progress: BoardProgress) {
        view.findViewById<TextView>(R.id.progress_text).text =
            view.context.getString(R.string.board_progress, progress.done, progress.total)
        view.findViewById<android.widget.ProgressBar>(R.id.progress_bar).apply {
            // max stays at least 1, so a list with no notes never gives a zero-max bar; for
            // example, 0 of 0 sets max 1 and progress 0.
            max = progress.total.coerceAtLeast(1)
            this.progress = progress.done
        }
        // A list with no notes at all hides the bar.
        view.setVisible(allowed && progress.total > 0)
    }

    fun hide() = view.setVisible(false)

    fun refresh() = view.requestLayout()

    /** While not allowed (a selection runs) the progress stays hidden. */
    fun setVisible(allowed: Boolean, animate: Boolean) {
        this.allowed = allowed
        // Allowing again does not show the view on its own; the next bind decides.
        if (!allowed) view.setVisible(false, animate)
    }
}

/** The board's empty pages: no list yet, no list picked, or an empty list. */
class EmptyPageComponent(private val container: LazyViewContainer, private val onAction: (EmptyAction) -> Unit) {
    enum class EmptyAction {
        CREATE_LIST,
        SELECT_LIST,
        ARCHIVE_LIST,
    }

    fun bind(state: BoardState) {
        // Cases are checked in order. Having no active lists beats everything else. The all-lists
        // view shows no page. A shown list with no pending notes (done ones may remain) offers
        // archiving.
        val (page, action) = when {
            state.lists.isEmpty() -> EmptyPageState(textRes(R.string.board_no_lists), textRes(R.string.board_no_lists_message), textRes(R.string.board_create_list)) to EmptyAction.CREATE_LIST
            state.isAllLists -> null to null
            state.notes.none { !it.isDone } -> EmptyPageState(textRes(R.string.board_list_empty), null, textRes(R.string.board_archive_list)) to EmptyAction.ARCHIVE_LIST
            else -> null to null
        }
        // The container is hidden whenever no page applies.
        container.setVisible(page != null)
        if (page != null) {
            container.inflateAndRender(R.layout.empty_page_view) {
                (this as EmptyPageView).bind(page)
                // action is set whenever page is, so the button always reaches onAction when
                // shown.
                setOnCtaClick { action?.let(onAction) }
            }
        }
    }
}

/** A one-time tip about the board, after its first visit. */
object BoardTips {
    private const val SEEN = "board_tips_seen"

    fun showIfNeeded(context: Context) {
        val analytics = UserAnalytics.getInstance()
        // The flag is tracked before the dialog shows, so closing the dialog without OK still
        // counts as seen.
        if (analytics.isFlagSet(SEEN)) return
        analytics.track(SEEN)
        AlertDialog.Builder(context)
            .setTitle(R.string.board_tips_title)
            .setMessage(R.string.board_tips_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/**
 * A list's info sheet (a top sheet on tablets): rename it, pick its order, archive, delete, move
 * its notes or select several of them.
 */
class ListInfoSheet(
    private val onAction: (BoardInfo, ListAction, AppCompatDialog) -> Unit,
    private val onRequestRename: (String, String, String?, AppCompatDialog) -> Unit,
    private val onSetOrder: (String, SortOrder) -> Unit,
) {
    fun show(context: Context, item: BoardInfo): AppCompatDialog {
        // Both sheet kinds are AppCompatDialogs, so the rest of show treats them alike.
        val sheet: AppCompatDialog = if (ViewUtils.isTablet(context)) TopSheet(context) else BottomSheetDialog(context)
        sheet.setContentView(R.layout.board_list_info_sheet_layout)
        val name = sheet.findViewById<EditText>(R.id.list_name)!!
        name.setText(item.name)
        sheet.findViewById<View>(R.id.rename_cta)!!.setOnClickListener {
            // A blank name is ignored. The name goes on untrimmed, and the list's colour is passed
            // back unchanged.
            if (name.text.isNotBlank()) onRequestRename(item.id, name.text.toString(), item.color, sheet)
        }
        sheet.findViewById<TextView>(R.id.sort_order)!!.apply {
            text = context.getString(R.string.board_sort_order, context.getString(item.sortOrder.label))
            // The picker lists SortOrder in declaration order, so which indexes values() directly.
            // Picking also closes the info sheet.
            setOnClickListener {
                AlertDialog.Builder(context)
                    .setItems(SortOrder.values().map { context.getString(it.label) }.toTypedArray()) { _, which ->
                        onSetOrder(item.id, SortOrder.values()[which])
                        sheet.dismiss()
                    }
                    .show()
            }
        }
        // Each button sends its action along with the sheet, so the handler can dismiss it. An
        // archived list's archive button sends UNARCHIVE.
        listOf(
            R.id.archive_cta to if (item.isArchived) ListAction.UNARCHIVE else ListAction.ARCHIVE,
            R.id.delete_cta to ListAction.DELETE,
            R.id.move_all_cta to ListAction.MOVE_ALL,
            R.id.select_cta to ListAction.SELECT_MULTIPLE,
        ).forEach { (id, action) ->
            sheet.findViewById<TextView>(id)!!.setOnClickListener { onAction(item, action, sheet) }
        }
        // The label uses the same isArchived test as the action above, so the text always matches
        // what the button does.
        sheet.findViewById<TextView>(R.id.archive_cta)!!.setText(if (item.isArchived) R.string.board_unarchive_list else R.string.board_archive_list)
        sheet.show()
        return sheet
    }
}
