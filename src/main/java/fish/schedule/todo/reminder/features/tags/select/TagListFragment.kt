/*
 * Shows the tag list either for picking tags or for browsing them, depending on whether the
 * navigator is a SelectTagPath or a ViewTagsPath. onViewCreated binds every view, wires user input
 * to view model actions, then observes the view model so that each ready TagListState flows
 * through render into the adapter, the selected-tag chips, the search box and the empty page.
 * One-off events from the view model drive navigation: closing, or opening a newly created tag.
 * All lateinit views are assigned before the observer is registered, because render touches every
 * one of them.
 */
package fish.schedule.todo.reminder.features.tags.select

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.tags.BadgeFlexView
import fish.schedule.todo.reminder.features.tags.detail.CreateTagPath
import fish.schedule.todo.reminder.features.tags.detail.TagDetailPath
import fish.schedule.todo.reminder.features.tags.select.TagListAction.Done
import fish.schedule.todo.reminder.features.tags.select.TagListAction.Init
import fish.schedule.todo.reminder.features.tags.select.TagListAction.QueryChanged
import fish.schedule.todo.reminder.features.tags.select.TagListAction.TagLongPressed
import fish.schedule.todo.reminder.features.tags.select.TagListAction.TagRemoved
import fish.schedule.todo.reminder.features.tags.select.TagListAction.TagTapped
import fish.schedule.todo.reminder.widgets.DebouncedEditText
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageStates
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import toolkit.core.ui.KeyboardUtils
import toolkit.core.ui.TextResolver
import toolkit.core.android.isTablet
import toolkit.core.android.setImeActions
import toolkit.android.ui.setVisible
import common.android.util.setVisibleById
import toolkit.android.ui.textOf

class TagListFragment : BaseFragment() {

    /**
     * The fragment's root view, kept so render can toggle the add and done buttons by id.
     */
    private lateinit var root: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TagListAdapter

    private lateinit var tagsContainer: BadgeFlexView
    private lateinit var queryEditText: DebouncedEditText
    private lateinit var emptyPageView: EmptyPageView
    private lateinit var tagsContainerHeader: TextView

    private lateinit var viewModel: BaseViewModel<TagListState>

    /**
     * Compares raw names, so the order is case-sensitive: "Banana" sorts before "apple" because
     * uppercase letters come first. Used only for the selected-tag chips.
     */
    private class TagNameComparator : Comparator<MiniTag> {
        override fun compare(a: MiniTag, b: MiniTag): Int = compareValues(a.name, b.name)
    }

    /**
     * Lowercases both names before comparing, so "apple" sorts before "Banana". Used for the main
     * list.
     */
    private class CaseInsensitiveTagComparator : Comparator<MiniTag> {
        override fun compare(a: MiniTag, b: MiniTag): Int =
                compareValues(a.name.lowercase(), b.name.lowercase())
    }

    override fun getScreenName(): String = "tags list"

    override fun isPersistent(): Boolean = true

    /**
     * Used on tablets in selection mode. Pins the list to the top of the parent at half width and
     * makes the search container end at the list's start, so the two sit side by side.
     */
    private fun adjustLayoutConstraints(root: View) {
        val rv = root.findViewById<View>(R.id.recyclerview)
        val rvLayoutParams = rv.layoutParams as ConstraintLayout.LayoutParams

        rvLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        // Clears the old below-another-view anchor so that only the parent-top constraint
        // positions the list.
        rvLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        rvLayoutParams.topMargin = 0
        rvLayoutParams.matchConstraintPercentWidth = 0.5f

        // Assigning the params back requests a new layout; editing the object alone would not.
        rv.layoutParams = rvLayoutParams

        val searchLayout = root.findViewById<View>(R.id.search_container)
        val searchLayoutParams = searchLayout.layoutParams as ConstraintLayout.LayoutParams
        searchLayoutParams.endToStart = R.id.recyclerview
        searchLayout.layoutParams = searchLayoutParams
    }

    private fun render(state: TagListState) {

        adapter.mode = state.mode
        // Unselected and selected tags are merged into one list and sorted case-insensitively, so
        // a tag keeps its place when its selection changes.
        adapter.items = (state.tags + state.selected).sortedWith(CaseInsensitiveTagComparator())
        recyclerView.setVisible(adapter.itemCount > 0)
        // In SELECT mode the header stays visible even with nothing selected; it then shows the
        // "no tags selected" text.
        tagsContainerHeader.setVisible(state.mode == TagListMode.SELECT)
        tagsContainerHeader.setText(
                if (state.selected.isEmpty()) R.string.select_tag_no_tags_selected
                else R.string.select_tag_already_selected_tags)
        tagsContainer.setVisible(state.mode == TagListMode.SELECT && state.selected.isNotEmpty())
        tagsContainer.setTags(state.selected.sortedWith(TagNameComparator()))
        queryEditText.setQuery(state.query)

        root.setVisibleById(R.id.add_cta, state.mode == TagListMode.VIEW)
        root.setVisibleById(R.id.done_cta, state.mode == TagListMode.SELECT)

        // Only state.tags and the query are checked, not state.selected. Example: tags empty and
        // query "" gives the create-first-tag page; tags empty and query "wo" gives the
        // empty-search page; any tag present gives no empty page.
        val emptyPageState: EmptyPageState = when {
            state.tags.isEmpty() && state.query.isEmpty() -> {
                EmptyPageState(
                        title = TextResolver.resolve(R.string.tag_list_no_tag),
                        content = TextResolver.literal(""),
                        imageRes = R.drawable.ic_undraw_noted_pc9f,
                        cta = TextResolver.resolve(R.string.create_tag)
                )
            }
            state.tags.isEmpty() && state.query.isNotEmpty() -> {
                EmptyPageState(
                        title = TextResolver.resolve(R.string.tag_list_empty_search),
                        content = TextResolver.literal(""),
                        imageRes = R.drawable.ic_undraw_blank_canvas_3rbb,
                        cta = TextResolver.resolve(R.string.create_tag)
                )
            }
            else -> EmptyPageStates.none()
        }
        emptyPageView.bind(emptyPageState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.inject(this)
        root = view
        recyclerView = view.findViewById(R.id.recyclerview)
        // True only when this screen was opened to pick tags; it decides both the tablet layout
        // and the view model mode.
        val isSelection = navigator is SelectTagPath
        if (view.isTablet && isSelection) {
            adjustLayoutConstraints(view)
        }

        /**
         * Show tags in grid when not selecting
         */
        recyclerView.layoutManager = if (view.isTablet && !isSelection) {
            // On tablets in browse mode the tags are shown in a two-column grid; every other case
            // uses a single-column list.
            GridLayoutManager(requireContext(), 2)
        } else {
            LinearLayoutManager(requireContext())
        }
        // These lambdas read viewModel only when they run, so it can be assigned further down.
        adapter = TagListAdapter(requireContext(),
                onItemTap = { viewModel.dispatch(TagTapped(it)) },
                onItemLongTap = { viewModel.dispatch(TagLongPressed(it)) }
        )
        recyclerView.adapter = adapter
        tagsContainerHeader = view.findViewById(R.id.tags_container_header)
        /**
         * Holds tags user selected
         */
        tagsContainer = view.findViewById(R.id.tags_container)
        // Tapping a chip removes that tag from the selection; the callback's second argument is
        // ignored.
        tagsContainer.tagCallback = { tag, _ ->
            viewModel.dispatch(TagRemoved(tag))
        }

        view.findViewById<View>(R.id.done_cta).setOnClickListener {
            viewModel.dispatch(Done)
        }
        view.findViewById<View>(R.id.add_cta).setOnClickListener {
            // Pre-fills the new tag's name with the current search text, trimmed of surrounding
            // whitespace.
            navigator?.navigate(CreateTagPath(queryEditText.text.toString().trim()))
        }

        queryEditText = view.findViewById(R.id.search_query)
        // Paired with detachWatcher in onDestroyView, so each view instance attaches and releases
        // its own watcher.
        queryEditText.attachWatcher()
        queryEditText.onChanged = {
            viewModel.dispatch(QueryChanged(it))
        }
        queryEditText.setImeActions(EditorInfo.IME_ACTION_SEARCH) { editText, _ ->
            KeyboardUtils.hideKeyboard(editText)
        }

        emptyPageView = view.findViewById(R.id.empty_page_view)
        emptyPageView.setOnCtaClick {
            navigator?.navigate(CreateTagPath(queryEditText.textOf()))
        }

        // Scoped to the fragment rather than to its view, so the view model and its state outlive
        // view recreation. The flag tells it whether this is selection mode.
        viewModel = ViewModelProvider(this, TagListViewModelFactory(navigator is SelectTagPath))
                .get(TagListViewModel::class.java).apply {
                    // Null states and states that are not yet ready are skipped, so render never
                    // sees partial data.
                    observe(viewLifecycleOwner, { if (it?.isReady == true) render(it) })
                }
        // Close returns to the previous screen; TagCreatedEvent opens the detail page of the new
        // tag by its id.
        watchEvents(viewModel.subscribeEvents {
            when (it) {
                is Close -> navigator?.navigateBack()
                is TagCreatedEvent -> navigator?.navigate(TagDetailPath(it.tag.id))
            }
        })

        // Init runs on every view creation. Selection mode is seeded with the tags already chosen
        // by the caller; browse mode starts with an empty selection. Any other navigator sends no
        // Init.
        val selectTagPath = navigator as? SelectTagPath
        if (selectTagPath != null) {
            viewModel.dispatch(Init(selectTagPath.selectedTags, TagListMode.SELECT))
        }

        val viewTagsPath = navigator as? ViewTagsPath
        if (viewTagsPath != null) {
            viewModel.dispatch(Init(emptyList(), TagListMode.VIEW))
        }
    }

    /**
     * Same navigator check as in onViewCreated, so the title matches the mode.
     */
    override fun getTitle(context: Context): String {
        return context.getString(if (navigator is SelectTagPath) R.string.select_tag_screen_title else R.string.tag_list_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.select_tag_screen_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        queryEditText.detachWatcher()
    }
}
