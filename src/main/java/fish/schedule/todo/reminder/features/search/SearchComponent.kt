/*
 * Shows a SearchViewModel's results in a RecyclerView under three tabs. Tab taps go to the view
 * model as TabSelected, and state comes back through observe to render. render fills the list,
 * syncs the selected tab and switches the empty message on or off. The observer is tied to the
 * fragment's view lifecycle, and release detaches the tab listener and the adapter.
 */
package fish.schedule.todo.reminder.features.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.tags.detail.TagDetailPath
import fish.schedule.todo.reminder.features.timeline.TimelineListOptions
import fish.schedule.todo.reminder.features.timeline.TimelineSettings
import fish.schedule.todo.reminder.features.timeline.builder.TimelineListBuilder
import fish.schedule.todo.reminder.features.timeline.widget.TimelineAdapter
import fish.schedule.todo.reminder.util.DateFormatter
import toolkit.android.ui.setVisible

/**
 * The search's results under their tabs. onLoading hears true while a search runs and false
 * when its results are shown.
 */
class SearchComponent(
    private val fragment: BaseFragment,
    private val viewModel: SearchViewModel,
    private val type: SearchResultsType,
    view: View,
    private val onLoading: (Boolean) -> Unit,
) {
    val tabLayout: TabLayout = view.findViewById(R.id.tab_layout)
    private val recyclerView: RecyclerView = view.findViewById(R.id.search_recyclerview)
    private val emptyView: TextView = view.findViewById(R.id.search_empty)
    /**
     * Tapping an entry opens its note. A tag tap opens the tag's page only for QUERY results and
     * does nothing in TAG mode; the last two callbacks do nothing.
     */
    private val adapter = TimelineAdapter(
        { entry -> fragment.navigator?.navigate(NotePath(noteId = entry.id)) },
        { tag -> if (type == SearchResultsType.QUERY) fragment.navigator?.navigate(TagDetailPath(tag.id)) },
        {},
        {},
    )
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        // The tab position becomes a SearchTab by ordinal, so the tabs added in init must keep the
        // enum's order ALL, NOTES, TASKS.
        override fun onTabSelected(tab: TabLayout.Tab) = viewModel.dispatch(SearchAction.TabSelected(SearchTab.values()[tab.position]))

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    init {
        listOf(R.string.search_tab_all, R.string.search_tab_notes, R.string.search_tab_tasks)
            .forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
        // The listener is attached after the tabs, so the first tab being selected automatically
        // on addTab sends no TabSelected during setup.
        tabLayout.addOnTabSelectedListener(tabListener)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter
        viewModel.observe(fragment.viewLifecycleOwner) { render(it) }
    }

    private fun render(state: SearchUiState) {
        // onLoading is told on every render; while a search runs, the list keeps its old content.
        onLoading(state.isLoading)
        if (state.isLoading) return
        // A new builder is made on each render, and each note becomes a timeline entry with
        // default settings.
        val builder = TimelineListBuilder(fragment.requireContext(), DateFormatter.getInstance(), TimelineListOptions(false, true, false))
        adapter.submitList(state.shown.map { builder.entryOf(it, TimelineSettings()) })
        // The tab is selected only when it is not already selected; selecting fires the listener,
        // which sets state and renders again, and that second render then finds the tab selected.
        tabLayout.getTabAt(state.tab.ordinal)?.takeIf { !it.isSelected }?.select()
        // The empty message shows only after a finished search with no shown results; before any
        // search, the list stays visible without it.
        val empty = state.searched && state.shown.isEmpty()
        emptyView.setText(if (type == SearchResultsType.TAG) R.string.search_no_tagged_notes else R.string.search_no_results)
        emptyView.setVisible(empty)
        recyclerView.setVisible(!empty)
    }

    /**
     * Detaching the adapter and the listener keeps the view model's tab actions from coming in
     * after the view is gone.
     */
    fun release() {
        tabLayout.removeOnTabSelectedListener(tabListener)
        recyclerView.adapter = null
    }

    /**
     * Same as release.
     */
    fun dispose() = release()
}
