package fish.schedule.todo.reminder.features.reminders.details

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.reminders.list.RemindersScreen
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionComponent
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionState
import fish.schedule.todo.reminder.features.tags.manage.ManageTagsComponent
import fish.schedule.todo.reminder.features.timeline.TimelineDateFormat
import fish.schedule.todo.reminder.util.currentDate
import fish.schedule.todo.reminder.util.snackbar
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.pickers.TimePickers
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import toolkit.core.ui.KeyboardUtils
import toolkit.core.ui.TextResolver
import toolkit.core.ui.limitLines
import toolkit.core.ui.shake
import toolkit.core.ui.show
import toolkit.android.ui.textOf
import toolkit.android.ui.toEditable

class ReminderDetailsFragment : BaseFragment() {

    private lateinit var container: NestedScrollView

    private lateinit var titleInput: EditText

    private lateinit var descriptionInput: EditText

    private lateinit var reminderTimeView: TextView

    private lateinit var reminderTimeHeader: View

    private lateinit var repetitionComponent: RepetitionComponent

    private lateinit var createNoteWhenDoneBox: AppCompatCheckBox

    private lateinit var showInTimelineBox: AppCompatCheckBox

    private lateinit var manageTagsComponent: ManageTagsComponent

    private lateinit var viewModel: BaseViewModel<ReminderDetailsState>

    /**
     * Stays true for the rest of this instance once the first loaded state fills the form.
     */
    private var isFormPopulated = false

    private lateinit var timezone: ZoneId

    override fun getTitle(context: Context): String {
        val path = currentPath as? ReminderDetailsPath
        return if (path?.reminderId() != null) {
            context.getString(R.string.reminder_details_screen_title)
                ?: context.getString(R.string.reminder_create_screen_title)
        } else {
            context.getString(R.string.reminder_create_screen_title)
        }
    }

    override fun getScreenName(): String = when {
        (currentPath as? ReminderDetailsPath)?.reminderId() != null -> "reminder details"
        else -> "create reminder"
    }

    /**
     * Delete is offered only for an existing reminder; create mode gets no menu items.
     */
    override fun getMenuOptions(): List<ToolbarOption>? = when {
        (currentPath as? ReminderDetailsPath)?.reminderId() != null -> listOf(ToolbarOption.delete())
        else -> null
    }

    override fun onOptionSelected(option: String, view: View) {
        if (option == "delete") {
            confirmDelete()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.reminder_detail_screen_layout, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured once in onCreate. bindReminderTime compares each state's zone against this
        // value.
        timezone = ZoneId.systemDefault()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen dispatches the current trimmed text and days as an auto-save. No
        // explicit save is needed for them to reach the view model.
        viewModel.dispatch(
            ReminderDetailsAction.AutoSave(
                title = titleInput.text.toString().trim(),
                description = descriptionInput.text.toString().trim(),
                repetitionDays = repetitionComponent.selectedDays(),
            )
        )
    }

    override fun onBackPressed(): Boolean {
        // closeAfter is true, so any navigation away comes from the view model's events, not from
        // this method.
        saveReminder(true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.ComponentInjector.inject(this)

        view.findViewById<NestedScrollView?>(R.id.container)?.let { scrollView ->
            KeyboardUtils.hideKeyboard(scrollView)
        }

        container = view.findViewById(R.id.container)
        titleInput = view.findViewById(R.id.title)
        // The title input is capped at 3 lines.
        titleInput.limitLines(3)
        descriptionInput = view.findViewById(R.id.description)
        reminderTimeView = view.findViewById(R.id.reminder_time)
        reminderTimeHeader = view.findViewById(R.id.reminder_time_header)
        repetitionComponent = RepetitionComponent(this, view, true) {
            viewModel.dispatch(it)
        }

        view.findViewById<View>(R.id.done_cta).setOnClickListener {
            saveReminder(false)
        }

        createNoteWhenDoneBox = view.findViewById(R.id.reminder_create_log)
        // The click listener runs after the box has toggled, so isChecked already holds the new
        // value.
        createNoteWhenDoneBox.setOnClickListener {
            viewModel.dispatch(ReminderDetailsAction.SetCreateNote(createNoteWhenDoneBox.isChecked))
        }

        showInTimelineBox = view.findViewById(R.id.reminder_show_timeline)
        showInTimelineBox.setOnClickListener {
            viewModel.dispatch(ReminderDetailsAction.SetShowInTimeline(showInTimelineBox.isChecked))
        }
        manageTagsComponent = ManageTagsComponent(this, view) { action -> viewModel.dispatch(action) }

        // The component callbacks created above read viewModel only when they fire. They must not
        // dispatch before this assignment.
        viewModel = ViewModelProvider(this, ReminderDetailsViewModelFactory()).get(ReminderDetailsViewModel::class.java)
            .also { vm ->
                vm.observe(viewLifecycleOwner) { state ->
                    state?.takeIf { it.isLoaded }?.let { bindState(it) }
                }
            }
        autoDispose(viewModel.observeEvents(::processEvents))

        val referenceDate = requireContext().currentDate()
        val reminderId = (currentPath as? ReminderDetailsPath)?.reminderId()
        val reminder = (currentPath as? ReminderDetailsPath)?.reminder()
        viewModel.dispatch(ReminderDetailsAction.Init(
            referenceDate = referenceDate,
            reminderId = reminderId,
            prefill = reminder,
        ))
    }

    private fun bindState(state: ReminderDetailsState) {
        container.show()

        // bindState runs on every loaded state, so the inputs are filled only once per fragment
        // instance. Writing them again would overwrite what the user has typed and move the
        // cursor.
        if (!isFormPopulated) {
            val titleText = TextResolver.resolveOrNull(state.editedTitle) ?: state.reminder.title
            titleInput.text = titleText.toEditable()
            val descriptionText = TextResolver.resolveOrNull(state.editedDescription) ?: state.reminder.description
            descriptionInput.text = descriptionText.toEditable()
            isFormPopulated = true
            // Put the cursor after the restored text so typing continues at the end rather than at
            // the start.
            titleInput.setSelection(titleInput.text.toString().length)
            descriptionInput.setSelection(descriptionInput.text.toString().length)

            // Only a new reminder opens the keyboard on the title. When editing, the existing text
            // is shown without popping the keyboard.
            if (state.mode == ReminderDetailsMode.CREATE) {
                KeyboardUtils.showKeyboard(titleInput)
            }
        }

        bindReminderTime(state)

        repetitionComponent.bind(
            RepetitionState(
                selectedDays = state.selectedDays,
                referenceDate = state.referenceDate,
                mode = state.repetitionMode,
                origin = state.origin,
            ),
        )

        createNoteWhenDoneBox.isChecked = state.createNoteWhenDone
        showInTimelineBox.isChecked = state.showInTimeline

        manageTagsComponent.setTags(state.tags)
    }

    @SuppressLint("SetTextI18n")
    private fun bindReminderTime(state: ReminderDetailsState) {
        // The zone is appended only in EDIT mode, and only when it differs from the captured
        // timezone. Then the text reads as the formatted time followed by " ( <zone> )"; otherwise
        // nothing is added.
        val timezoneInfo = when (state.mode) {
            ReminderDetailsMode.EDIT -> "".takeIf { state.zone == timezone } ?: " ( ${state.zone} )"
            else -> ""
        }
        reminderTimeView.text = TimelineDateFormat.format(state.time) + timezoneInfo
        // Listeners are replaced on every bind so the picker always opens with the latest
        // state.time.
        reminderTimeView.setOnClickListener { showTimePicker(state.time) }
        reminderTimeHeader.setOnClickListener { showTimePicker(state.time) }
    }

    private fun saveReminder(closeAfter: Boolean) {
        viewModel.dispatch(
            ReminderDetailsAction.SaveReminder(
                title = titleInput.textOf(),
                description = descriptionInput.textOf(),
                repetitionDays = repetitionComponent.selectedDays(),
                closeAfter = closeAfter,
            ),
        )
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is ReminderDetailsEvent.ValidationError -> {
                view?.snackbar(TextResolver.resolve(requireContext(), event.message), 0)
                // A "title" error shakes the title. Any other field resets the repetition days to
                // the ones carried by the event.
                when (event.field) {
                    "title" -> titleInput.shake()
                    else -> repetitionComponent.setDays(event.days)
                }
            }
            is ReminderDetailsEvent.Created -> {
                Analytics.get().logEvent("user reminder created", EventParams.from(event.reminder))
                // A reminder opened from the list replaces the current path with a new list, so
                // the list is rebuilt. Otherwise the screen simply goes back.
                val fromList = (currentPath as? ReminderDetailsPath)?.reminder()?.isFromList() == true
                when {
                    fromList -> currentPath?.replace(path = RemindersScreen())
                    else -> currentPath?.goBack()
                }
            }
            is ReminderDetailsEvent.Updated -> {
                Analytics.get().logEvent("reminder updated", EventParams.from(event.reminder))
                currentPath?.goBack()
            }
            is ReminderDetailsEvent.Closed -> currentPath?.goBack()
            is ReminderDetailsEvent.Deleted -> {
                Analytics.get().logEvent("reminder deleted", EventParams.from(event.reminder))
                currentPath?.goBack()
            }
            is ReminderDetailsEvent.DiscardRequested -> confirmDiscard()
        }
    }

    private fun confirmDelete() {
        DialogHelper.show(requireContext(), DialogType.Delete) {
            viewModel.dispatch(ReminderDetailsAction.DeleteConfirmed)
        }
    }

    private fun confirmDiscard() {
        DialogHelper.show(requireContext(), DialogType.Discard) {
            viewModel.dispatch(ReminderDetailsAction.DiscardConfirmed)
        }
    }

    private fun showTimePicker(reminderTime: LocalTime) {
        TimePickers.show(requireContext(), reminderTime) { hour, minute ->
            viewModel.dispatch(ReminderDetailsAction.TimePicked(hour = hour, minute = minute))
        }
    }
}
