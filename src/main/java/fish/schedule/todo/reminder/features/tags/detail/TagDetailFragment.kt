/*
 * Edits an existing tag or creates a new one, depending on whether the navigator is a
 * TagDetailPath or a CreateTagPath. User input goes to TagDetailViewModel as dispatched actions.
 * Loaded state comes back through observe into bindTag, and one-off events come through subscribe
 * into processEvents, which logs analytics, navigates back, or shows snackbars and dialogs. The
 * titleInitialized flag is shared between onViewCreated and bindTag so the text fields are filled
 * from the tag only once per view. For an existing tag, a search component for the tag id is also
 * inflated, and it hides the save button when there are no results.
 */
package fish.schedule.todo.reminder.features.tags.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.search.SearchAction
import fish.schedule.todo.reminder.features.search.SearchComponent
import fish.schedule.todo.reminder.features.search.SearchResultsType
import fish.schedule.todo.reminder.features.search.SearchViewModel
import fish.schedule.todo.reminder.features.search.SearchViewModelFactory
import fish.schedule.todo.reminder.features.tags.color.ColorPickerDialog
import fish.schedule.todo.reminder.features.tags.color.TagColorBinder
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import toolkit.core.ui.KeyboardUtils
import toolkit.core.ui.TextResolver
import toolkit.core.ui.setFocusable
import toolkit.core.ui.setImeAction
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf
import toolkit.android.ui.toEditable

class TagDetailFragment : BaseFragment() {

    private lateinit var viewModel: TagDetailViewModel
    /**
     * Stops later state emissions from overwriting text the user has already typed; it is set once
     * the fields have been filled.
     */
    private var titleInitialized: Boolean = false

    private var searchComponent: SearchComponent? = null
    private lateinit var title: EditText
    private lateinit var description: EditText
    private lateinit var fab: FloatingActionButton
    private lateinit var tagColorView: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.tag_detail_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.inject(this)
        // The view is new (the screen may come back to the same instance), so it is filled again.
        titleInitialized = false

        title = view.findViewById(R.id.title)
        title.setImeAction(3)
        description = view.findViewById(R.id.description)
        fab = view.findViewById(R.id.done_cta)
        // The button saves with closePage false. The page closes only if the view model then emits
        // an event that navigates back.
        fab.setOnClickListener { saveTag(false) }

        viewModel = ViewModelProvider(this, TagDetailViewModelFactory())[TagDetailViewModel::class.java].apply {
            // States that are null or not yet loaded are ignored, so the fields keep their current
            // contents until loading finishes.
            observe(viewLifecycleOwner) { state ->
                if (state?.isLoaded == true) {
                    bindTag(state)
                }
            }
        }

        tagColorView = view.findViewById(R.id.tag_color)
        view.findViewById<View>(R.id.tag_color_container).setOnClickListener {
            ColorPickerDialog(requireContext()) {
                // The picked color goes only to the view model; the swatch is redrawn later by
                // bindTag from the new state's color.
                viewModel.dispatch(TagDetailAction.ColorSelected(it))
            }.show()
        }

        // TagUpdated, TagDeleted and the other one-off events reach processEvents here rather than
        // through the observed state.
        addSubscription(viewModel.subscribe { event -> processEvents(event) })

        val navigator = navigator
        // An existing tag needs a non-empty id: with an empty id the screen navigates straight
        // back without loading or inflating search.
        if (navigator is TagDetailPath) {
            navigator.prepare()
            if (navigator.tagId.isNotEmpty()) {
                setupSearch(view, navigator.tagId)
                viewModel.dispatch(TagDetailAction.LoadTag(navigator.tagId))
            } else {
                navigator.navigateBack()
            }
        }

        if (navigator is CreateTagPath) {
            // The title is prefilled and the cursor placed at its end; for an initialTitle of
            // "Work" the selection is 4.
            title.setText(navigator.initialTitle.toEditable())
            title.setSelection(navigator.initialTitle.length)
            KeyboardUtils.show(title)
            viewModel.dispatch(TagDetailAction.LoadTag(null))
            // Marked as filled so that a later loaded state with a non-null tag cannot replace the
            // prefilled title.
            titleInitialized = true
        }
    }

    private fun bindTag(state: TagDetailState) {
        // The fields are written only when a tag is present and not already filled; the color is
        // bound on every loaded state.
        if (state.tag != null && !titleInitialized) {
            title.setText(state.tag.name.toEditable())
            description.setText(state.tag.description.toEditable())
            titleInitialized = true
        }

        title.setFocusable()
        description.setFocusable()

        TagColorBinder.bind(tagColorView, state.color)
    }

    private fun processEvents(event: TransientEvent) {
        // For the snackbar events, the handler returns without showing anything once the
        // fragment's view is gone.
        when (event) {
            is TagDetailEvent.TagUpdated -> {
                Analytics.instance.logEvent(
                    "tag_updated", EventParams.of(event.tag)
                )
                navigator?.navigateBack()
            }

            is TagDetailEvent.TagDeleted -> {
                Analytics.instance.logEvent(
                    "tag_deleted", EventParams.of(event.tag)
                )
                navigator?.navigateBack()
            }

            is TagDetailEvent.DuplicateTag ->
                SnackbarUtils.showMessage(
                    view ?: return, R.string.duplicate_tag_message
                )

            is TagDetailEvent.TagError ->
                SnackbarUtils.showError(
                    view ?: return, TextResolver.resolve(
                        event.error, requireContext()
                    )
                )

            is TagDetailEvent.TagDeleteRequested ->
                navigator?.navigateBack()

            is TagDetailEvent.ShowUndo ->
                showUndoDialog()
        }
    }

    private fun saveTag(closePage: Boolean) {
        // Both fields are read at call time, so the save sends whatever text is on screen, even if
        // empty.
        val name = title.textOf()
        val description = description.textOf()
        viewModel.dispatch(
            TagDetailAction.SaveTag(name, description, closePage)
        )
    }

    private fun setupSearch(view: View, tagId: String) {
        (view.findViewById<View>(R.id.sr_component_stub)
            as ViewStub).inflate()
        // This search view model is scoped to this fragment and is separate from the tag view
        // model held in the field.
        val viewModel = ViewModelProvider(
            this,
            SearchViewModelFactory()
        )[SearchViewModel::class.java]
        val component = SearchComponent(
            this,
            viewModel,
            SearchResultsType.TAG,
            view
        ) { showNoResults ->
            fab.setVisible(!showNoResults)
        }
        searchComponent = component
        viewModel.dispatch(SearchAction.SearchQuery(tagId))
    }

    override fun onDestroyView() {
        // The search component is disposed before the base class tears down the view; it stays
        // null on the create path, so nothing is disposed there.
        searchComponent?.dispose()

        super.onDestroyView()
    }

    private fun confirmDelete() {
        DialogHelper.show(
            requireContext(), DialogType.Delete
        ) {
            viewModel.dispatch(TagDetailAction.DeleteTag)
        }
    }

    private fun showUndoDialog() {
        DialogHelper.show(
            requireContext(), DialogType.Discard
        ) {
            navigator?.navigateBack()
        }
    }

    override fun getMenuOptions(): List<ToolbarOption>? =
        if (navigator is TagDetailPath) listOf(ToolbarOption.delete()) else null

    override fun onOptionSelected(option: String, view: View) {
        // Deletion goes through a confirmation dialog before DeleteTag is dispatched.
        if (option == "delete") {
            confirmDelete()
        }
    }

    override fun getScreenName(): String =
        if ((navigator as? TagDetailPath)?.tagId != null) "tag detail" else "create tag"

    // Saves the current input on back; the default back handling still runs.
    override fun onBackPressed(): Boolean {
        // The save is dispatched with closePage true, and returning false lets the default back
        // handling run as well.
        saveTag(true)
        return false
    }

    override fun getTitle(context: Context): String =
        (navigator as? TagDetailPath)?.tagId?.let {
            context.getString(R.string.tag_detail_screen_title)
        } ?: context.getString(R.string.create_tag)
}
