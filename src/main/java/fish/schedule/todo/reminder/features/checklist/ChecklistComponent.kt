/*
 * Shows a checklist as a vertical view: items in a RecyclerView with drag reordering, a header and
 * an add button, all driven by a ChecklistViewModel. bind(fragment) must run first; it wires the
 * list, gets the view model from the fragment, renders each ready state and sends Opened. User
 * actions become ChecklistAction messages, and the screen only changes when a new state comes back
 * through render. The last rendered state and a mutable copy of its items are shared by render,
 * the drag callback and snapshot.
 */
package fish.schedule.todo.reminder.features.checklist

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.data.preferences.AppPreferences
import fish.schedule.todo.reminder.features.checklist.ChecklistAction.Add
import fish.schedule.todo.reminder.features.checklist.ChecklistAction.Delete
import fish.schedule.todo.reminder.features.checklist.ChecklistAction.HeaderClicked
import fish.schedule.todo.reminder.features.checklist.ChecklistAction.ItemUpdated
import fish.schedule.todo.reminder.features.checklist.ChecklistAction.Opened
import fish.schedule.todo.reminder.features.checklist.ChecklistAction.Reordered
import fish.schedule.todo.reminder.features.checklist.ChecklistAction.TitleUpdated
import fish.schedule.todo.reminder.features.checklist.ChecklistEvent.Created
import fish.schedule.todo.reminder.util.exhaustive
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.touch.ChecklistSwipeCallback
import java.util.Collections
import org.threeten.bp.ZonedDateTime
import toolkit.android.ui.setVisible

class ChecklistComponent @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Last state that passed the isReady check; null until then, so snapshot returns null and header
   * taps do nothing.
   */
  private var state: ChecklistState? = null
  /**
   * Copy of the rendered items in display order; the drag callback swaps its entries in place, and
   * reorderDoneRunnable sends this same list.
   */
  private var currentItems: MutableList<ChecklistItem>? = null

  private lateinit var recyclerView: RecyclerView
  private lateinit var adapter: ChecklistAdapter
  private lateinit var header: TextView
  private lateinit var viewModel: BaseViewModel<ChecklistState>
  private lateinit var addCta: View
  private val sheetHelper: ChecklistBottomSheetHelper
  private var unsubscribe: (() -> Unit)? = null
  var onChecklistCreated: (ChecklistCreated) -> Unit = {}
  /**
   * Read once per bind(fragment); render and the drag guard both use it, so a preference change
   * shows only after the next bind.
   */
  private var separateCompleted: Boolean = false

  // Set while a drag reorder is waiting to be sent; item clicks are ignored meanwhile.
  private var reordering = false
  private val handler = Handler()
  /**
   * Posted to the handler after a drag, so it runs on a later turn of the message loop; it clears
   * the click guard and sends the whole current order.
   */
  private val reorderDoneRunnable = Runnable {
    reordering = false
    currentItems?.let {
      viewModel.send(Reordered(it))
    }
  }

  init {
    sheetHelper = ChecklistBottomSheetHelper(context)
    orientation = VERTICAL
    // attachToRoot true adds the layout's views to this LinearLayout, which the findViewById calls
    // in bind rely on.
    LayoutInflater.from(context).inflate(R.layout.checklist_component_layout, this, true)
  }

  fun bind(fragment: BaseFragment, isListView: Boolean = true) {
    recyclerView = findViewById(R.id.checklist_recyclerview)
    addCta = findViewById(R.id.add_cta)

    addCta.setOnClickListener {
      showAddDialog()
    }

    separateCompleted = AppPreferences.instance().separateCompleted()

    val swipeHandler = ItemTouchHelper(
      ChecklistSwipeCallback(
        false,
        { from, to ->
          val items = currentItems
          // With no rendered items there is nothing to move, so the drag is refused.
          if (items == null) {
            false
          } else if (items[to].isDone && separateCompleted) {
            false
          } else {
            val sourceAdapterPosition = from
            val targetAdapterPosition = to

            if (sourceAdapterPosition < targetAdapterPosition) {
              for (i in sourceAdapterPosition until targetAdapterPosition) {
                Collections.swap(items, i, i + 1)
              }
            } else if (sourceAdapterPosition >= targetAdapterPosition + 1) {
              for (i in sourceAdapterPosition downTo targetAdapterPosition + 1) {
                Collections.swap(items, i, i - 1)
              }
            }
            adapter.onItemMoved(items, sourceAdapterPosition, targetAdapterPosition)
            // Blocks item taps until reorderDoneRunnable runs.
            reordering = true
            true
          }
        },
        {
          handler.post(reorderDoneRunnable)
        }
      )
    )

    adapter = ChecklistAdapter(
      context,
      isListView,
      separateCompleted,
      object : ChecklistItemListener {
        override fun onItemClick(item: ChecklistItem) {
          if (reordering) return
          editItem(item)
        }

        override fun onStatusClick(item: ChecklistItem) {
          if (reordering) return
          updateItem(item.copy(isDone = !item.isDone), "status")
        }

        override fun onDragStart(holder: ChecklistViewHolder) {
          swipeHandler.startDrag(holder)
        }

        override fun onDeleteClick(item: ChecklistItem) {
          if (reordering) return
          confirmDelete(item)
        }
      }
    )

    val manager = LinearLayoutManager(fragment.requireContext())
    recyclerView.layoutManager = manager
    recyclerView.adapter = adapter
    swipeHandler.attachToRecyclerView(recyclerView)

    header = findViewById(R.id.header)
    header.setOnClickListener {
      val currentState = state
      // Only an empty checklist reacts to header taps; otherwise adding goes through addCta.
      if (currentState != null && currentState.isEmpty) {
        viewModel.send(HeaderClicked)
        showAddDialog()
      }
    }

    // The view model is scoped to the fragment, so it outlives view recreation.
    val vm = ViewModelProvider(fragment, ChecklistViewModelFactory())[ChecklistViewModel::class.java]
    vm.observe(fragment.viewLifecycleOwner) {
      // States not yet ready are skipped, leaving the previous render on screen.
      if (it != null && it.isReady) {
        render(it)
      }
    }
    vm.send(Opened)
    viewModel = vm

    val subscription = viewModel.events.subscribe { event ->
      if (event is Created) onChecklistCreated(event.result)
    }
    unsubscribe = subscription::dispose
  }

  private fun showAddDialog() {
    // A blank title sends nothing and returns false; a non-blank one becomes an Add action and
    // returns true.
    sheetHelper.showAdd { title, _ ->
      if (title.isBlank()) {
        false
      } else {
        viewModel.send(Add(title))
        true
      }
    }
  }

  private fun render(state: ChecklistState) {
    // Completed items are listed after the open ones when the preference is on.
    val items = if (separateCompleted) {
      // filter keeps order within each group: [A done, B, C done, D] becomes [B, D, A, C].
      state.checklist.items.filter { !it.isDone } + state.checklist.items.filter { it.isDone }
    } else {
      state.checklist.items
    }
    adapter.submitList(items)
    this.state = state
    // toMutableList makes a separate copy, so drag swaps never alter the list given to the
    // adapter.
    this.currentItems = items.toMutableList()
    recyclerView.setVisible(!state.isEmpty)
    addCta.setVisible(!state.isEmpty)
    header.setText(if (state.isEmpty) R.string.checklist_section_header_add_cta else R.string.checklist_section_header)
  }

  private fun editItem(item: ChecklistItem): Unit =
    sheetHelper.showEdit(item.title, item.isDone) { title, action, bottomSheet ->
      val newTitle: String = title.takeIf { it.isNotBlank() } ?: item.title
      if (action != null) {
        // A chosen action also carries any title edit; DELETE ignores the title and only asks for
        // confirmation.
        when(action) {
          EditSheetAction.MARK_AS_DONE -> {
            updateItem(item.copy(title = newTitle, isDone = true, completedAt = ZonedDateTime.now()), "status")
          }
          EditSheetAction.MARK_AS_INCOMPLETE -> {
            updateItem(item.copy(title = newTitle, isDone = false, completedAt = null), "status")
          }
          EditSheetAction.DELETE -> {
            confirmDelete(item)
          }
        }.exhaustive
      } else if (item.title != newTitle) {
        updateItem(item.copy(title = newTitle), "title")
      }
      bottomSheet.dismiss()
    }

  private fun updateItem(item: ChecklistItem, changeType: String) {
    viewModel.send(ItemUpdated(item, changeType))
  }

  /**
   * Shows the screen's own items and keeps their checklist's id, once: later calls leave the
   * edits alone.
   */
  fun bind(items: List<ChecklistItem>, source: String, id: String?) {
    // viewModel is lateinit, so this throws if bind(fragment) has not run yet.
    viewModel.send(ChecklistAction.Load(items, source, id))
  }

  fun snapshot(): ChecklistSnapshot? = state?.let {
    ChecklistSnapshot(it.title, it.checklist)
  }

  fun clearSubscription() {
    // A second call does nothing because the reference is cleared.
    unsubscribe?.invoke()
    unsubscribe = null
  }

  suspend fun flushPending() {
    checklistViewModel().flush()
  }

  fun sendTitleEvent(title: String?, source: String) {
    viewModel.send(TitleUpdated(title, source))
  }

  /**
   * The cast holds because bind only assigns a ChecklistViewModel.
   */
  fun checklistViewModel(): ChecklistViewModel = viewModel as ChecklistViewModel

  private fun confirmDelete(item: ChecklistItem) {
    DialogHelper.show(context, DialogType.Delete) {
      // Delete is sent only from inside the dialog callback, never straight from the tap.
      viewModel.send(Delete(item))
    }
  }
}
