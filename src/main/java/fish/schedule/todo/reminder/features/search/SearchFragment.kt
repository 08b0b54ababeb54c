/*
 * Runs the search screen: after inflation it wires the back button, obtains a fragment-scoped
 * SearchViewModel, and builds a SearchComponent for QUERY results whose loading callback disables
 * the search field. Text edits flow into the view model as QueryChanged actions, while search-key
 * presses and tab reselection only hide the keyboard. The view model's state is observed so the
 * keyboard can open once, and Initialize is dispatched last, after every listener is in place.
 * onDestroyView undoes the component and the text watcher set up here.
 */
package fish.schedule.todo.reminder.features.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import toolkit.core.ui.hideKeyboard
import com.toolkit.ui.onImeAction
import common.core.ui.showKeyboard
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.widgets.DebouncedEditText

internal class SearchFragment : BaseFragment() {

  private lateinit var viewModel: SearchViewModel

  private lateinit var searchResultsComponent: SearchComponent

  private lateinit var searchContainer: TextInputLayout

  private lateinit var queryEditText: DebouncedEditText

  /**
   * Belongs to the fragment instance and is never reset, so a view recreated after onDestroyView
   * will not auto-open the keyboard again.
   */
  private var focusRequested = false

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = inflater.inflate(R.layout.search_screen_layout, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<View>(R.id.back_cta).setOnClickListener {
      navigator?.goBack()
    }
    viewModel = ViewModelProvider(this, SearchViewModelFactory())[SearchViewModel::class.java]
    // The loading callback reads searchContainer only when it is invoked, so it must not run
    // before searchContainer is assigned below.
    searchResultsComponent = SearchComponent(
      this, viewModel, SearchResultsType.QUERY, view,
      { isLoading -> searchContainer.isEnabled = !isLoading }
    )

    searchContainer = view.findViewById(R.id.search_container)
    searchContainer.isEnabled = true
    queryEditText = view.findViewById(R.id.search_query)
    // Paired with detachWatcher in onDestroyView.
    queryEditText.attachWatcher()
    queryEditText.onChanged = { query ->
      viewModel.dispatch(SearchAction.QueryChanged(query))
    }
    queryEditText.onImeAction(arrayOf(EditorInfo.IME_ACTION_SEARCH)) { editText, _ ->
      editText.hideKeyboard()
    }
    // Only a reselection hides the keyboard; selection and unselection do nothing here.
    searchResultsComponent.tabLayout
        .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

          override fun onTabSelected(tab: TabLayout.Tab?) {}

          override fun onTabUnselected(tab: TabLayout.Tab?) {}

          override fun onTabReselected(tab: TabLayout.Tab?) {
            queryEditText.hideKeyboard()
          }
        })

    // Bound to viewLifecycleOwner so delivery stops with the view; null states are ignored.
    viewModel.observeState(viewLifecycleOwner) { viewState ->
      if (viewState == null) return@observeState
      focusQueryIfEmpty(viewState)
    }

    viewModel.dispatch(SearchAction.Initialize)
  }

  override fun getScreenName(): String =
    "search logs"

  override fun getTitle(context: Context): String =
    context.getString(R.string.search_notes_screen_title)

  /**
   * The results component is released before the base teardown, and the watcher is detached after
   * it.
   */
  override fun onDestroyView() {
    searchResultsComponent.release()
    super.onDestroyView()
    queryEditText.detachWatcher()
  }

  // Only the first state is considered: the keyboard opens when no query has been entered yet.
  private fun focusQueryIfEmpty(viewState: SearchUiState) {
    if (focusRequested) return
    focusRequested = true
    val currentQuery = viewState.query
    if (currentQuery.isEmpty()) {
      queryEditText.showKeyboard()
    }
  }
}
