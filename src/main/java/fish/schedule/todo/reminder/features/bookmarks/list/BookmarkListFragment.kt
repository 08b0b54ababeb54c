/*
 * Shows the bookmark list screen by wiring a list component, a debounced search field, an add
 * button and an export helper to the host navigator, and by rendering states from a view model.
 * User input leaves as actions dispatched to the view model: Load at start and SearchQuery on
 * typing. Confirmed states come back through updateContent, which toggles the list, the search box
 * and the empty page. What a tap or a selection does depends on which host interface the navigator
 * implements. The lateinit fields can only be used after onViewCreated, and the search watcher
 * attached there is detached in onDestroyView.
 */
package fish.schedule.todo.reminder.features.bookmarks.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.shared.bookmarks.ExportOptions
import fish.schedule.todo.reminder.features.bookmarks.detail.BookmarkPath
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.note.NoteSource
import fish.schedule.todo.reminder.features.tags.detail.TagDetailPath
import fish.schedule.todo.reminder.widgets.DebouncedEditText
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import kit.android.ui.fromRes
import kit.android.ui.fromString
import kit.android.ui.onEditorAction
import toolkit.android.ui.setVisible
import org.threeten.bp.ZonedDateTime

class BookmarkListFragment : BaseFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.bookmark_list_screen_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Elevation is set only when the injector returns a helper; a null result skips it.
    ToolbarHelper.ComponentInjector.inject(this)?.setElevation(0)


    recyclerView = view.findViewById(R.id.recyclerview)
    // Select mode is on only for a BookmarkSelectionHost navigator. In both handlers the when
    // takes the first matching host type, so a navigator that is also a ConfirmSelectionHost gets
    // the dialog. A navigator that matches none of them, or a null one, makes taps do nothing.
    listComponent = BookmarkListComponent(
        context = requireContext(),
        recyclerView = recyclerView,
        isSelectMode = navigator is BookmarkSelectionHost,
        onClickItem = { bookmark ->
          when (val localNavigator = navigator) {
            is ConfirmSelectionHost -> {
              showSelectionConfirmDialog(bookmark)
            }
            is NoteSelectionHost -> {
              openNoteWithBookmark(bookmark, localNavigator.target(), localNavigator.query())
            }
            is BookmarkSelectionHost -> {
              localNavigator.navigate(BookmarkPath(bookmark.noteHash))
            }
          }
        },
        onSelectItem = { bookmark ->
          when (val localNavigator = navigator) {
            is ConfirmSelectionHost -> {
              showSelectionConfirmDialog(bookmark)
            }
            is NoteSelectionHost -> {
              openNoteWithBookmark(bookmark, localNavigator.target(), localNavigator.query())
            }
            is BookmarkSelectionHost -> {
              // For a BookmarkSelectionHost, selecting exports the bookmark, while a plain click
              // opens its detail page.
              exportOptions.export(bookmark)
            }
          }
        },
        onClickTag = { tag ->
          navigator?.navigate(TagDetailPath(tag.id))
        }
    )
    emptyPageView = view.findViewById(R.id.empty_page_view)
    // The hint is set only when the container is a TextInputLayout; otherwise the view is left
    // unchanged.
    searchContainer = view.findViewById<View>(R.id.search_container).also {
      (it as? TextInputLayout)?.hint = requireContext().getString(R.string.menu_search)
    }
    // attachWatcher here is paired with detachWatcher in onDestroyView.
    queryEditText = view.findViewById<DebouncedEditText>(R.id.search_query).also { editText ->
      editText.attachWatcher()
      editText.onChanged = {
        viewModel.dispatch(BookmarkListAction.SearchQuery(it))
      }
      // Only changed text dispatches a query; the IME search key just hides the keyboard.
      editText.onEditorAction(arrayOf(EditorInfo.IME_ACTION_SEARCH), KeyboardHider)
    }

    exportOptions = ExportOptions(requireContext()) { navigator?.navigate(it) }

    val fab = view.findViewById<View>(R.id.fab)
    fab.setOnClickListener {
      navigator?.navigate(BookmarkPath())
    }
    val factory = BookmarkListViewModelFactory()
    // The observer follows viewLifecycleOwner, not the fragment. Null states and states with
    // isConfirmed false are skipped, so only confirmed states reach updateContent.
    viewModel = ViewModelProvider(this, factory).get(BookmarkListViewModel::class.java).also {
      it.observe(viewLifecycleOwner) { state ->
        state ?: return@observe
        if (state.isConfirmed) {
          updateContent(state)
        }
      }
    }
    // Load is dispatched only after viewModel, a lateinit field, has been assigned and observed.
    viewModel.dispatch(BookmarkListAction.Load)

    val snackbarShower = SnackbarShower(view)
    val analytics = Analytics.instance
    // For a String value on bookmark_item_created, the forwarder shows the snackbar and then,
    // because track is true, unsubscribes that event name. The subscription result is handed to
    // addDisposable.
    analytics.subscribe(
        eventName = "bookmark_item_created",
        consumer = StringValueForwarder(analytics, snackbarShower, true, "bookmark_item_created")
    ).also(::addDisposable)
  }

  override fun getTitle(context: Context): String = context.getString(R.string.settings_item_bookmarks_title)

  override fun getScreenName(): String = "bookmark list"

  private fun updateContent(state: BookmarkListState) {
    // The list shows only when there are items. The search box also stays visible when a non-blank
    // query finds nothing, so that query can be edited. For example, no items with query milk
    // shows the no-results page with the query wrapped in quotes. No items with a blank query
    // shows the bookmark info page and hides the search box.
    recyclerView.setVisible(state.noteItems.isNotEmpty())
    listComponent.setItems(state.noteItems)
    searchContainer.setVisible(state.noteItems.isNotEmpty() || state.query.isNotBlank())
    if (state.noteItems.isEmpty()) {
      if (state.query.isNotBlank()) {
        emptyPageView.bind(EmptyPageState(
            title = fromString(requireContext().getString(R.string.search_no_results_for_query, "\"${state.query}\"")),
            content = fromString(""),
            imageRes = R.drawable.ic_undraw_blank_canvas_3rbb
        ))
      } else {
        emptyPageView.bind(EmptyPageState(
            title = fromRes(R.string.bookmark_list_page_info),
            content = fromString(""),
            imageRes = R.drawable.ic_undraw_bookmarks_r6up
        ))
      }
    } else {
      // When items exist, null is bound in place of an empty-page state.
      emptyPageView.bind(null)
    }
  }

  /**
   * Used for ConfirmSelectionHost taps. Yes logs select_bookmark with the bookmark, dismisses the
   * dialog and goes back, while Cancel only dismisses.
   */
  private fun showSelectionConfirmDialog(bookmark: Bookmark) {
    MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme)
        .setTitle(R.string.confirm_bookmark_selection_dialog_title)
        .setMessage(R.string.confirm_bookmark_selection_dialog_message)
        .setPositiveButton(android.R.string.yes) { dialogInterface, _ ->
          Analytics.instance.logEvent("select_bookmark", EventParams.of(bookmark))
          dialogInterface.dismiss()
          navigator?.goBack()
        }
        .setNegativeButton(android.R.string.cancel, DismissClickListener)
        .show()
  }

  /**
   * Opens the note screen for the bookmark's noteHash with source BOOKMARK and the host's target
   * date.
   */
  private fun openNoteWithBookmark(bookmark: Bookmark, target: ZonedDateTime, query: String) {
    navigator?.navigate(NotePath(
        bookmarkId = bookmark.noteHash,
        source = NoteSource.BOOKMARK,
        date = target
    ))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    queryEditText.detachWatcher()
  }

  /**
   * These fields are assigned in onViewCreated, and reading any of them earlier throws.
   */
  private lateinit var recyclerView: RecyclerView
  private lateinit var listComponent: BookmarkListComponent
  private lateinit var viewModel: BaseViewModel<BookmarkListState>
  private lateinit var emptyPageView: EmptyPageView
  private lateinit var searchContainer: View
  private lateinit var queryEditText: DebouncedEditText

  private lateinit var exportOptions: ExportOptions
}
