/*
 * Screen for creating or editing a note or task, connecting a title and description editor, a done
 * checkbox, and checklist, tag, reminder, priority, board-list, options and banner components to a
 * NoteViewModel. User input leaves as NoteAction dispatches. State comes back through observe into
 * dispatchState, which renders the toolbar, the text and each component. One-shot TransientEvents,
 * such as navigation, messages and clears, arrive through subscribe. The text fields are filled
 * from state at most once per view, so later state updates do not overwrite typing. Leaving the
 * screen dispatches Save from back press and Close from onDestroyView, both with trimmed text.
 */
package fish.schedule.todo.reminder.features.note

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import common.core.ui.asString
import common.core.ui.bounce
import common.core.ui.limitLength
import toolkit.android.ui.resolve
import toolkit.android.ui.setVisible
import common.core.ui.showKeyboard
import common.core.ui.textOrNull
import toolkit.android.ui.toEditable
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.components.banner.InfoBannerComponent
import fish.schedule.todo.reminder.components.banner.InfoBannerEvent
import fish.schedule.todo.reminder.shared.attributes.priority.PriorityPicker
import fish.schedule.todo.reminder.features.board.components.list.BoardListComponent
import fish.schedule.todo.reminder.features.checklist.ChecklistComponent
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.features.reminders.component.ReminderComponent
import fish.schedule.todo.reminder.features.reminders.component.ReminderState
import fish.schedule.todo.reminder.features.reminders.component.ReminderType
import fish.schedule.todo.reminder.features.tags.manage.ManageTagsComponent
import fish.schedule.todo.reminder.util.launchDelayed
import fish.schedule.todo.reminder.util.showSnackbar
import fish.schedule.todo.reminder.util.showSnackbarRes
import fish.schedule.todo.reminder.util.showToast
import fish.schedule.todo.reminder.widgets.ScrollKeyboardDismiss
import fish.schedule.todo.reminder.widgets.TextChangeWatcher
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarMenu

class NoteFragment : BaseFragment() {

    private lateinit var toolbar: ToolbarHelper
    private lateinit var root: View
    /**
     * Holds the NoteViewModel created in onViewCreated. Every user action on this screen reaches
     * it through dispatch.
     */
    private lateinit var viewModel: BaseViewModel<NoteState>
    private lateinit var scrollKeyboardDismiss: ScrollKeyboardDismiss
    private lateinit var checklistComponent: ChecklistComponent
    private lateinit var manageTagsComponent: ManageTagsComponent
    private lateinit var reminderComponent: ReminderComponent
    private lateinit var optionsComponent: OptionsComponent
    private lateinit var boardListComponent: BoardListComponent
    private lateinit var textChangeWatcher: TextChangeWatcher
    private lateinit var infoBannerComponent: InfoBannerComponent
    private lateinit var checkBox: AppCompatCheckBox
    private lateinit var rootContainer: View
    private lateinit var addCta: View
    private lateinit var title: EditText
    private lateinit var description: EditText
    /**
     * False until display() has copied title and description from state into the fields, or has
     * accepted an empty state without an error. While true, display() never writes the fields
     * again. onViewCreated resets it because a new view starts with empty fields.
     */
    private var contentBound: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.note_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a missing toolbar host fail here with a NullPointerException, not later on
        // first use.
        toolbar = ToolbarHelper.inject(this)!!
        root = view
        contentBound = false
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
        scrollKeyboardDismiss = ScrollKeyboardDismiss(scrollView)
        rootContainer = view.findViewById(R.id.root_container)
        title = view.findViewById(R.id.title)
        title.limitLength(50)
        description = view.findViewById(R.id.description)
        val doneCta = view.findViewById<View>(R.id.done_cta)
        doneCta.setOnClickListener {
            // Done saves with withReminder false. Back press calls the same saveNote with true.
            saveNote(false)
        }
        val plusCta = view.findViewById<View>(R.id.plus_cta)
        plusCta.setOnClickListener {
            // Submit is separate from Save. dispatchState shows this button only in CREATE mode
            // when the state allows it.
            submitNote()
        }
        addCta = plusCta
        // The lambda reads viewModel only when it runs. viewModel is assigned further down, so
        // component callbacks must not fire before that assignment.
        manageTagsComponent = ManageTagsComponent(this, view) { viewModel.dispatch(it) }
        val checklistComp = view.findViewById<ChecklistComponent>(R.id.checklist_component)
        checklistComp.bind(this)
        checklistComp.onChecklistCreated = { checklist ->
            viewModel.dispatch(NoteAction.ChecklistCreated(checklist))
        }
        checklistComponent = checklistComp
        checkBox = view.findViewById(R.id.checkbox)
        // The checkbox has already toggled when this listener runs, so isChecked is the new value.
        // Bounce and task-done feedback play only when it becomes checked, and the status sent is
        // DONE or PENDING to match.
        checkBox.setOnClickListener {
            if (checkBox.isChecked) {
                checkBox.bounce()
                ReflogApp.instance.feedback().taskDone()
            }
            viewModel.dispatch(
                NoteAction.Checked(
                    if (checkBox.isChecked) NoteStatus.DONE else NoteStatus.PENDING,
                ),
            )
        }
        // The container stays hidden until the observer receives a non-null state. Null states are
        // skipped and leave it hidden.
        rootContainer.setVisible(false)
        val vmFactory = NoteViewModelFactory()
        // The provider is scoped to the fragment, not its view, so the same view model and its
        // state survive view recreation. This is why contentBound is reset rather than stored.
        val noteViewModel = ViewModelProvider(this, vmFactory).get(NoteViewModel::class.java)
        noteViewModel.observe(viewLifecycleOwner) {
            if (it != null) {
                rootContainer.setVisible(true)
                dispatchState(it)
            }
        }
        viewModel = noteViewModel
        // The picker gets a selector that reads the current priority out of each NoteState. It is
        // then bound to the priority option view.
        val optionsBinder = PriorityPicker { state: NoteState -> state.priority() }
        val priorityOption = view.findViewById<TextView>(R.id.option_assign_priority)
        optionsBinder.bind(this, priorityOption, viewModel)
        val pricingStrategy = PurchaseManager.Provider.get(requireContext())
        // Both binders are built for the wiring they do in their constructors. The instances are
        // not kept.
        FeatureGuardBinder(viewModel, this, view)
        NoteOptionsBinder(viewModel, this, view)
        val hostPath = hostPath()
        reminderComponent = ReminderComponent(this, pricingStrategy, view, hostPath) { viewModel.dispatch(it) }
        optionsComponent = OptionsComponent(
            viewModel,
            checklistComponent.checklistViewModel(),
            this,
            pricingStrategy,
            title,
            description,
            view,
        )
        val bannerFrame = view.findViewById<FrameLayout>(R.id.info_banner_container)
        infoBannerComponent = InfoBannerComponent(this, bannerFrame)
        boardListComponent = BoardListComponent(
            this,
            pricingStrategy,
            view.findViewById<ViewGroup>(R.id.option_board_list_container),
        ) {
            viewModel.dispatch(
                NoteAction.BoardList(it),
            )
        }
        addSubscription(viewModel.subscribe(::onTransientEvents))
        // The callback ignores the String it receives and only shows the fixed "repeating task
        // created" snackbar.
        val callbackKey = "repeating_task_created_from_note"
        val callback: (String) -> Unit = {
            val v = view
            if (v != null) {
                v.showSnackbarRes(R.string.rtask_created_message)
            }
        }
        val analytics = Analytics.instance
        // One-shot listener: removed after the first String value arrives
        addSubscription(
            analytics.subscribe(callbackKey) { value ->
                if (value is String) {
                    callback(value)
                    analytics.unsubscribe(callbackKey)
                }
            },
        )
        // An initial action is dispatched only when the current path is a NotePath. Its id, kind,
        // date, text and source decide which action initialNoteAction builds.
        val originalNote = currentPath() as? NotePath
        if (originalNote != null) {
            val initialAction = initialNoteAction(
                originalNote.noteId(),
                originalNote.kind(),
                originalNote.date(),
                originalNote.text(),
                originalNote.source(),
            )
            viewModel.dispatch(initialAction)
        }
        // Any edit to title or description refreshes the options component. onDestroyView removes
        // this watcher from both fields.
        val textCallback: (String) -> Unit = {
            optionsComponent.refresh()
        }
        textChangeWatcher = TextChangeWatcher(textCallback)
        title.addTextChangedListener(textChangeWatcher)
        description.addTextChangedListener(textChangeWatcher)
    }

    /**
     * Each event is handled by the matching branch below and is then passed to reminderComponent
     * as well, including events already handled here.
     */
    private fun onTransientEvents(event: TransientEvent) {
        when (event) {
            is NavigateBack -> currentPath()?.close()
            is BookmarkEvent -> {
                // The bookmark analytics event is logged only if an id was created and the current
                // NotePath's source is bookmarked.
                if (event.createdId() != null) {
                    val t = currentPath() as? NotePath
                    if (t != null) {
                        val source = t.source()
                        if (source != null && source.isBookmarked()) {
                            val params = EventParams.of(event.note().id())
                            Analytics.instance.logEvent("bookmark_item_created", params)
                        }
                    }
                }
                // A new note opens its details on top of the current path. An existing note
                // replaces the current path with its details.
                val navigation = if (event.isNew()) {
                    NoteNavigation.Open(Screen.NOTE_DETAILS, event.note())
                } else {
                    NoteNavigation.Replace(Screen.NOTE_DETAILS, event.note())
                }
                navigation.go(currentPath())
                // currentPath() is read again after navigation.go(currentPath()), so the source checked for the
                // toast belongs to whatever path is current at that point.
                val goal = currentPath() as? NotePath
                if (goal != null) {
                    val source = goal.source()
                    if (source != null && source.isSaved()) {
                        requireContext().showToast(R.string.item_saved_successful_message)
                    }
                }
                // Closes whatever path is current after the navigation and the toast check.
                currentPath()?.close()
            }
            is ShowMessageEvent -> {
                view?.showSnackbar(event.message().resolve(requireContext()))
            }
            is ClearEvent -> {
                // Both fields are emptied before the details of the event's note are opened.
                title.setText("".toEditable())
                description.setText("".toEditable())
                NoteNavigation.Open(Screen.NOTE_DETAILS, event.note()).go(currentPath())
            }
            is InfoBannerEvent -> {
                infoBannerComponent.show(event)
            }
            is DismissEvent -> {
                currentPath()?.close()
            }
        }
        // Runs for every event type, with no early return above.
        reminderComponent.onTransientEvent(event)
    }

    private fun dispatchState(state: NoteState) {
        // A state that is not ready renders nothing, so toolbar, fields and components keep their
        // previous values.
        if (!state.isReady()) return
        if (state.mode() == Mode.EDIT) {
            // Only EDIT mode gets the "more" menu, whose selection arrives in onOptionSelected.
            toolbar.setMenu(ToolbarMenu.more())
        } else {
            toolbar.setMenu(null)
        }
        display(state)
        manageTagsComponent.setTags(state.tags())
        checklistComponent.bind(state.checklistState().entries(), "note", state.checklist().id)
        // Add is visible only when both hold: the mode is CREATE and the state's addCtaVisible
        // flag is set.
        addCta.setVisible(state.mode() == Mode.CREATE && state.addCtaVisible())
        val reminder = state.reminder()
        // Three cases. With no reminder, a default dateTime is built and the type is CUSTOM. With
        // a reminder but no absoluteDate, its dateTime gets the same 9:00 adjustment and
        // the type is ABS_DAY. Otherwise the dateTime is used unchanged and the type is RELATIVE.
        val (dateTime, reminderType) = when {
            reminder == null -> {
                // Only hour and minute are replaced, so seconds and nanos carry over. For example,
                // now at 22:15:30 gives the next day at 09:00:30.
                org.threeten.bp.ZonedDateTime.now()
                    .plusDays(1L)
                    .withHour(9)
                    .withMinute(0) to ReminderType.CUSTOM
            }
            reminder.absoluteDate() == null -> {
                reminder.dateTime()
                    .withHour(9)
                    .withMinute(0) to ReminderType.ABS_DAY
            }
            else -> reminder.dateTime() to ReminderType.RELATIVE
        }
        reminderComponent
            .render(
                ReminderState(
                    true,
                    state.reminderFlag(),
                    dateTime,
                    state.reminderSetting(),
                    reminderType,
                ),
            )
        // A null board list passes null, so select receives no list id.
        boardListComponent.select(state.boardList()?.listId)
        // Keeps the keyboard-dismiss helper in step with the stored description and the
        // description field.
        scrollKeyboardDismiss.update(state.content().description(), description)
    }

    private fun display(state: NoteState) {
        if (!contentBound) {
            // Pending text, when textOrNull gives a value, wins over the saved content. Title and
            // description fall back to the content separately.
            val titleText = state.pendingTitle().textOrNull() ?: state.content().title()
            val descriptionText = state.pendingDescription().textOrNull() ?: state.content().description()
            if (titleText.isEmpty() && descriptionText.isEmpty()) {
                // If both texts are empty and the state has an error, contentBound stays false and
                // the next state tries again. With no error in CREATE mode, the keyboard opens on
                // the title after 300 ms.
                contentBound = state.lastError() == null
                if (contentBound && state.mode() == Mode.CREATE) {
                    launchDelayed(300) {
                        title.showKeyboard()
                    }
                }
            } else {
                title.setText(titleText.toEditable())
                description.setText(descriptionText.toEditable())
                contentBound = true
                // Setting the selection to the full length puts the cursor after the last
                // character of each field.
                title.setSelection(title.text.toString().length)
                description.setSelection(description.text.toString().length)
            }
        }
        // The warning shows for any content origin other than USER.
        root.findViewById<View>(R.id.autogen_warning).setVisible(state.content().autoGenerated() != Origin.USER)
        updateTitleHint(state)
        // The checkbox shows only for a TASK in EDIT mode, but its checked state is updated on
        // every render, visible or not.
        checkBox.setVisible(state.mode() == Mode.EDIT && state.kind() == NoteKind.TASK)
        checkBox.isChecked = state.status() == NoteStatus.DONE
        // The toolbar title depends on mode and kind together: CREATE with LOG or with a task, and
        // EDIT with LOG or with a task, give four strings.
        if (state.mode() == Mode.CREATE) {
            if (state.kind() == NoteKind.LOG) {
                toolbar.setTitle(R.string.create_note_screen_title.asString())
            } else {
                toolbar.setTitle(R.string.create_task_screen_title.asString())
            }
        } else {
            if (state.kind() == NoteKind.LOG) {
                toolbar.setTitle(R.string.note_screen_title.asString())
            } else {
                toolbar.setTitle(R.string.task_screen_title.asString())
            }
        }
        // The icon depends only on kind, not on mode.
        if (state.kind() == NoteKind.LOG) {
            toolbar.setIcon(R.drawable.ic_menu_note_outline_theme_24dp)
        } else {
            toolbar.setIcon(R.drawable.ic_menu_calendar_check_theme_24dp)
        }
    }

    private fun updateTitleHint(state: NoteState) {
        val hint = when (state.kind()) {
            NoteKind.TASK -> R.string.task_title_hint
            NoteKind.LOG -> R.string.note_title_hint
        }
        title.setHint(hint)
    }

    override fun onBackPressed(): Boolean {
        // Going back always saves with withReminder true. The return value is false every time.
        saveNote(true)
        return false
    }

    override fun onOptionSelected(option: String, view: View) {
        // Every other option string is ignored.
        if (option == "more") {
            viewModel.dispatch(
                NoteAction.More,
            )
        }
    }

    private fun submitNote() {
        // Same trimmed inputs as saveNote, but sent as Submit with no reminder flag.
        val appearanceDescription = title.text.toString().trim()
        val createNoteMessage = description.text.toString().trim()
        val snapshot = checklistComponent.snapshot()
        viewModel.dispatch(
            NoteAction.Submit(
                appearanceDescription,
                createNoteMessage,
                snapshot,
            ),
        )
    }

    override fun getTitle(context: Context): String {
        return ""
    }

    override fun getScreenName(): String {
        val note = currentPath() as? NotePath
        // A NotePath with a noteId counts as an existing note. No path, or a path without an id,
        // counts as creation.
        return if (note != null && note.noteId() != null) {
            "log detail"
        } else {
            "create log"
        }
    }

    override fun onDestroyView() {
        // The watchers come off first, so reading the fields below cannot trigger refresh
        // callbacks while the view is torn down.
        title.removeTextChangedListener(textChangeWatcher)
        description.removeTextChangedListener(textChangeWatcher)
        val appearanceDescription = title.text.toString().trim()
        val createNoteMessage = description.text.toString().trim()
        // Close carries only the trimmed title and description, with no checklist snapshot. It is
        // dispatched before the checklist subscription is cleared and before the superclass tears
        // down.
        viewModel.dispatch(
            NoteAction.Close(
                appearanceDescription,
                createNoteMessage,
            ),
        )
        checklistComponent.clearSubscription()
        super.onDestroyView()
    }

    /**
     * Shared by the done button (false) and back press (true). It sends trimmed text and a
     * checklist snapshot taken at call time.
     */
    private fun saveNote(withReminder: Boolean) {
        val appearanceDescription = title.text.toString().trim()
        val createNoteMessage = description.text.toString().trim()
        val checklistState = checklistComponent.snapshot()
        viewModel.dispatch(
            NoteAction.Save(
                appearanceDescription,
                createNoteMessage,
                checklistState,
                withReminder,
            ),
        )
    }
}
