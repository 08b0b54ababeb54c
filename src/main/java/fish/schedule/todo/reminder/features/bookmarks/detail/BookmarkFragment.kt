/*
 * Shows one bookmark for creating or editing, with title and description fields, a checklist,
 * tags, priority, export, delete and discard options. Clicks and edits become BookmarkAction
 * dispatches to a BookmarkViewModel. Loaded BookmarkState comes back through the observer into
 * bindBookmark, and one-off BookmarkEvents reach onTransientEvents, which drives navigation,
 * analytics and snackbars. The fields are filled from state only once per view, so later state
 * updates do not overwrite what the user typed. When the view is torn down, the current field text
 * is sent back as an Edited action.
 */
package fish.schedule.todo.reminder.features.bookmarks.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.bookmarks.list.BookmarkSelectionHost
import fish.schedule.todo.reminder.features.checklist.ChecklistComponent
import fish.schedule.todo.reminder.features.tags.manage.ManageTagsComponent
import fish.schedule.todo.reminder.shared.bookmarks.ExportOptions
import fish.schedule.todo.reminder.shared.attributes.priority.PriorityPicker
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.widgets.TextChangeWatcher
import fish.schedule.todo.reminder.widgets.ScrollKeyboardDismiss
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import toolkit.core.ui.KeyboardUtils
import toolkit.android.ui.resolve
import toolkit.core.extensions.resolveOrNull
import toolkit.core.extensions.setMaxLength
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf
import toolkit.android.ui.toEditable

class BookmarkFragment : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var scrollKeyboardDismiss: ScrollKeyboardDismiss
    private lateinit var titleField: EditText
    private lateinit var descriptionField: EditText
    private lateinit var checklistComponent: ChecklistComponent
    private lateinit var viewModel: BaseViewModel<BookmarkState>
    private lateinit var manageTagsComponent: ManageTagsComponent
    private lateinit var exportOptions: ExportOptions
    private lateinit var textWatcher: TextChangeWatcher
    /**
     * Holds the latest loaded state and stays null until the first one arrives; export and the
     * discard-visibility check do nothing while it is null.
     */
    private var bookmark: BookmarkState? = null
    /**
     * Set once bindBookmark has copied state into the fields; every later state update skips that
     * copy.
     */
    private var populated: Boolean = false

    override fun getScreenName(): String {
        // Any navigator that is not a BookmarkPath, or a path without an existing bookmark, counts
        // as the create screen.
        val isFromList = (navigator as? BookmarkPath)?.existing != null
        return if (isFromList) "bookmark detail" else "create bookmark"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bookmark_detail_screen_layout, container, false)

    /**
     * Picks the title by the same rule as getScreenName: an existing bookmark gives the detail
     * title, anything else the create title.
     */
    override fun getTitle(context: Context): String {
        val path = navigator as? BookmarkPath
        return context.getString(
            if (path?.existing != null) {
                R.string.bookmark_detail_screen_title
            } else {
                R.string.create_bookmark_screen_title
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.rootView = view
        // The view is new (the screen may come back to the same instance), so it is filled again.
        populated = false
        ToolbarHelper.ComponentInjector.inject(this)
        val scrollView: NestedScrollView = view.findViewById(R.id.scroll_view)
        scrollKeyboardDismiss = ScrollKeyboardDismiss(scrollView)
        titleField = view.findViewById(R.id.title)
        // The title is capped at 50 characters, as a note's title is.
        titleField.setMaxLength(50)
        descriptionField = view.findViewById(R.id.description)
        exportOptions =
            ExportOptions(requireContext()) { screen -> navigator?.navigate(screen) }
        // Done saves but passes false for exiting, unlike the back press, which passes true.
        view.findViewById<View>(R.id.done_cta)
            .setOnClickListener { saveBookmark(shouldExitOnSuccess = false) }
        view.findViewById<View>(R.id.option_delete_bookmark).setOnClickListener {
            DialogHelper.show(requireContext(), DialogType.Delete) {
                viewModel.dispatch(BookmarkAction.Delete)
            }
        }
        view.findViewById<View>(R.id.option_discard_bookmark).setOnClickListener {
            // Passing true lets a screen whose fields are both blank close without the discard
            // dialog.
            requestClose(allowExitIfEmpty = true)
        }
        view.findViewById<View>(R.id.option_create_log).setOnClickListener {
            bookmark?.bookmark?.let { exportOptions.export(it) }
        }
        manageTagsComponent = ManageTagsComponent(this, view) { action -> viewModel.dispatch(action) }
        checklistComponent = view.findViewById(R.id.checklist_component)
        checklistComponent.bind(this)
        checklistComponent.onChecklistCreated = {
            viewModel.dispatch(BookmarkAction.ChecklistAdded(it))
        }
        // ViewModelProvider scopes the model to this fragment, so a recreated view gets the same
        // instance; only states marked loaded are bound.
        val viewModel =
            ViewModelProvider(this, BookmarkViewModelFactory()).get(BookmarkViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) { state ->
            if (state?.isLoaded == true) bindBookmark(state)
        }
        this.viewModel = viewModel
        registerSubscription(viewModel.subscribe(::onTransientEvents))
        // Uses the existing bookmark when the path has one, otherwise the path's origin; if the
        // navigator is not a BookmarkPath, the source is null and no load is dispatched.
        val path = navigator as? BookmarkPath
        val source = path?.existing?.let { BookmarkAction.Source.Existing(it) }
            ?: path?.let { BookmarkAction.Source.FromOrigin(it.origin) }
        // The picker reads the priority from each state and is bound before the load is
        // dispatched.
        PriorityPicker<BookmarkState> { it.priority }
            .bind(this, view.findViewById<TextView>(R.id.option_assign_priority), viewModel)
        source?.let(viewModel::dispatch)
        val analytics = Analytics.instance
        // Confirms a note created from this bookmark, then clears the event.
        registerSubscription(analytics.subscribe("bookmark_item_created") { value ->
            if (value is String) {
                SnackbarUtils.showMessage(view, R.string.note_created_from_bookmark_message)
                analytics.logEvent("bookmark_item_created")
            }
        })
        // Recomputes discard visibility on every change to either field.
        this.textWatcher = TextChangeWatcher {
            updateDiscardOption()
        }
        titleField.addTextChangedListener(this.textWatcher)
        descriptionField.addTextChangedListener(this.textWatcher)
    }

    override fun onBackPressed(): Boolean {
        // Dispatches a save that asks to exit on success and returns false.
        saveBookmark(shouldExitOnSuccess = true)
        return false
    }

    override fun onDestroyView() {
        // The watchers are removed first, so the final text read below does not trigger discard
        // updates on a view being destroyed.
        titleField.removeTextChangedListener(this.textWatcher)
        descriptionField.removeTextChangedListener(this.textWatcher)
        // Trimmed text is handed to the view model so it can keep the edits while the view is
        // gone.
        viewModel.dispatch(
            BookmarkAction.Edited(
                titleField.text.toString().trim(),
                descriptionField.text.toString().trim()
            )
        )
        checklistComponent.clearSubscription()
        super.onDestroyView()
    }

    /**
     * An Updated event returns to a fresh BookmarkSelectionHost when the origin is from the list,
     * and otherwise simply goes back. Dismiss always asks before closing, because it passes false
     * for allowExitIfEmpty.
     */
    private fun onTransientEvents(event: TransientEvent) {
        when (event) {
            is BookmarkEvent.Finish -> navigator?.goBack()
            is BookmarkEvent.Updated -> {
                Analytics.instance.logEvent("bookmark_updated", EventParams.of(event.bookmark))
                if ((navigator as? BookmarkPath)?.origin?.isFromList() == true) {
                    navigator?.replace(BookmarkSelectionHost())
                } else {
                    navigator?.goBack()
                }
            }
            is BookmarkEvent.Deleted -> {
                Analytics.instance.logEvent("bookmark_deleted", EventParams.of(event.bookmark))
                navigator?.goBack()
            }
            is BookmarkEvent.Message -> view?.let {
                SnackbarUtils.showText(it, event.text.resolve(requireContext()))
            }
            is BookmarkEvent.Dismiss -> requestClose(allowExitIfEmpty = false)
        }
    }

    /**
     * The discard option is always shown in CREATE mode. In any other mode, it is shown only while
     * BookmarkChangeChecker reports the fields as unchanged against the loaded state, so one typed
     * character that the checker counts as a change hides it.
     */
    private fun updateDiscardOption() {
        bookmark?.run {
            rootView.findViewById<View>(R.id.option_discard_bookmark)?.setVisible(
                this.mode == BookmarkMode.CREATE ||
                        BookmarkChangeChecker.isUnchanged(
                            this,
                            titleField.textOf(),
                            descriptionField.textOf()
                        )
            )
        }
    }

    private fun bindBookmark(state: BookmarkState) {
        bookmark = state
        if (populated.not()) {
            // A resolvable titleText or descriptionText wins over the stored bookmark value. For
            // example, if titleText resolves to null, the field shows bookmark.title.
            titleField.setText(
                (state.titleText.resolveOrNull() ?: state.bookmark.title).toEditable()
            )
            descriptionField.setText(
                (state.descriptionText.resolveOrNull() ?: state.bookmark.description).toEditable()
            )
            populated = true
            // Puts the cursor at the end of the filled text in both fields.
            titleField.setSelection(titleField.text.toString().length)
            descriptionField.setSelection(descriptionField.text.toString().length)
            if (state.mode == BookmarkMode.CREATE) KeyboardUtils.showKeyboard(titleField)
        }
        // Unlike the field text, option visibility, tags, checklist and scroll handling are
        // refreshed on every loaded state.
        updateOptionVisibility(state.mode)
        updateDiscardOption()
        manageTagsComponent.setTags(state.tags)
        checklistComponent.bind(state.checklist.items, "bookmark", state.checklist.id)
        scrollKeyboardDismiss.update(state.bookmark.description, descriptionField)
    }

    /**
     * Sends the current field text together with a snapshot of the checklist items, and leaves the
     * decision to exit to the flag.
     */
    private fun saveBookmark(shouldExitOnSuccess: Boolean) {
        val title = titleField.textOf()
        val description = descriptionField.textOf()
        val checklistItems = checklistComponent.snapshot()
        viewModel.dispatch(
            BookmarkAction.Save(
                title,
                description,
                checklistItems,
                shouldExitOnSuccess
            )
        )
    }

    /**
     * Text is trimmed before the blank check. For example, a title of three spaces and an empty
     * description exit at once when allowExitIfEmpty is true; any non-blank text, or a false flag,
     * shows the discard dialog.
     */
    private fun requestClose(allowExitIfEmpty: Boolean) {
        val title = titleField.text.toString().trim()
        val description = descriptionField.text.toString().trim()
        if (allowExitIfEmpty && title.isBlank() && description.isBlank()) {
            exitScreen()
        } else {
            DialogHelper.show(requireContext(), DialogType.Discard) { exitScreen() }
        }
    }

    private fun exitScreen() {
        // Close is dispatched before navigating back, so the view model learns of the exit first.
        viewModel.dispatch(BookmarkAction.Close)
        navigator?.goBack()
    }

    /**
     * Delete and export apply only to a saved bookmark, so both are shown in EDIT mode alone.
     */
    private fun updateOptionVisibility(mode: BookmarkMode) {
        rootView.findViewById<View>(R.id.option_delete_bookmark)?.setVisible(mode == BookmarkMode.EDIT)
        rootView.findViewById<View>(R.id.option_create_log)?.setVisible(mode == BookmarkMode.EDIT)
    }
}
