/*
 * Runs the screen for creating a repeating task or opening an existing one, with the navigator
 * cast to RepeatingTaskPath, where a null taskId means a new task. User input flows out as actions
 * sent through viewModel.dispatchEvent, and loaded state flows back into renderTaskState.
 * Navigation, dialogs and snackbars are driven by transient events handled in processEvents. The
 * last rendered state is kept in taskState for click listeners and the quota message, and
 * editorInitialized makes sure the text fields are filled from state only once. onCreate must run
 * before onViewCreated, which builds every component, subscribes to the view model and only then
 * dispatches Init.
 */
package fish.schedule.todo.reminder.features.task.repeating.details

import android.annotation.SuppressLint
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
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.shared.attributes.priority.PriorityPicker
import fish.schedule.todo.reminder.features.board.components.list.BoardListComponent
import fish.schedule.todo.reminder.features.checklist.ChecklistComponent
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureGuardActions
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import fish.schedule.todo.reminder.features.purchases.PurchaseIntents
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.features.purchases.widgets.FreeQuotaMessageComponent
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent
import fish.schedule.todo.reminder.features.reminders.ReminderFormatter
import fish.schedule.todo.reminder.features.reminders.components.ReminderComponent
import fish.schedule.todo.reminder.features.tags.manage.ManageTagsComponent
import fish.schedule.todo.reminder.features.task.repeating.TaskRepetitionSelectorPath
import fish.schedule.todo.reminder.features.task.repeating.details.actions.BoardSelected
import fish.schedule.todo.reminder.features.task.repeating.details.actions.ChecklistCreated
import fish.schedule.todo.reminder.features.task.repeating.details.actions.DeleteConfirmed
import fish.schedule.todo.reminder.features.task.repeating.details.actions.DiscardConfirmed
import fish.schedule.todo.reminder.features.task.repeating.details.actions.Edit
import fish.schedule.todo.reminder.features.task.repeating.details.actions.Init
import fish.schedule.todo.reminder.features.task.repeating.details.actions.ReminderChanged
import fish.schedule.todo.reminder.features.task.repeating.details.actions.Save
import fish.schedule.todo.reminder.features.task.repeating.details.actions.SetTime
import fish.schedule.todo.reminder.features.task.repeating.info.InfoSheet
import fish.schedule.todo.reminder.features.timeline.TimelineDateFormat
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.util.DelayedRunner
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.util.showToast
import fish.schedule.todo.reminder.widgets.LazyViewStub
import fish.schedule.todo.reminder.widgets.WarnStateTextView
import fish.schedule.todo.reminder.widgets.dialogs.ConfirmDialog
import fish.schedule.todo.reminder.widgets.pickers.TimePicker
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper.ComponentInjector
import common.core.ui.showKeyboard
import common.core.ui.textOrNull
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import toolkit.android.ui.findView
import toolkit.android.ui.resolve
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes
import toolkit.android.ui.toEditable
import toolkit.core.ui.hideKeyboard
import toolkit.core.ui.limitLines
import toolkit.core.ui.shake
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RepeatingTaskFragment : BaseFragment() {

  /**
   * Picks the toolbar option set from the path. When the navigator is not a RepeatingTaskPath,
   * taskId resolves to null and the screen is treated as a new item.
   */
  override fun getMenuOptions(): List<ToolbarOption> {
    val path = navigator as? RepeatingTaskPath
    val taskId = path?.taskId()
    return listOf(
      if (taskId == null) {
        ToolbarOption.forNewItem()
      } else {
        ToolbarOption.forExistingItem()
      }
    )
  }

  private lateinit var title: EditText
  private lateinit var description: EditText
  private lateinit var timeView: TextView
  private lateinit var manageTagsComponent: ManageTagsComponent
  private lateinit var checklistComponent: ChecklistComponent
  private lateinit var reminderComponent: ReminderComponent
  private lateinit var boardListComponent: BoardListComponent

  private lateinit var featureGuard: FeatureGuard
  private lateinit var freemiumMessageHelper: FreemiumMessageHelper
  private lateinit var freeQuotaMessageComponent: LazyViewStub<FreeQuotaMessageComponent>
  private lateinit var taskRepetitionContainer: View
  private lateinit var taskRepetitionView: TextView
  private lateinit var taskEndTimeView: WarnStateTextView

  private lateinit var timezone: ZoneId
  private lateinit var viewModel: RepeatingTaskViewModel
  /**
   * Holds the most recent loaded state and stays null until the first one arrives. Until then, a
   * tap on the repetition row does nothing and the quota message stays hidden.
   */
  private var taskState: RepeatingTaskState? = null
  /**
   * Set once the title and description have been written from state, so that later renders do not
   * overwrite what the user is typing.
   */
  private var editorInitialized = false
  /**
   * Becomes true once the info sheet has been shown or the quota prompt has been presented.
   * renderEditor checks it so the keyboard is not raised over them.
   */
  private var infoSeen = false

  private lateinit var processingDialogHandler: ProcessingDialog

  /**
   * Shows the view title when the path carries a task id and the create title otherwise.
   * getScreenName uses the same test.
   */
  override fun getTitle(context: Context): String {
    val path = navigator as? RepeatingTaskPath
    val isUpdated = path?.taskId() != null
    return context.getString(
      if (isUpdated) R.string.repeating_task_view_screen_title else R.string.repeating_task_create_screen_title
    )
  }

  override fun getScreenName(): String {
    val path = navigator as? RepeatingTaskPath
    val isUpdated = path?.taskId() != null
    return if (isUpdated) "repeating task details" else "create repeating task"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    featureGuard = FeatureGuard.getInstance(requireContext())
    freemiumMessageHelper = FreemiumMessageHelper(featureGuard, FreeTrialComponent(requireContext()), FeatureType.REPEATING_TASKS)
    // Captures the device zone once, and renderTime compares each task's zone against it.
    timezone = ZoneId.systemDefault()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.repeating_task_detail_screen_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    processingDialogHandler = ProcessingDialog()

    ComponentInjector.inject(this)

    title = view.findViewById<EditText>(R.id.title)
    title.limitLines(5)
    description = view.findViewById(R.id.description)
    view.findViewById<NestedScrollView>(R.id.scroll_root)?.hideKeyboard()

    // The quota view is only obtained through get() in renderFreeQuotaMessage, and only when it
    // has to be shown.
    freeQuotaMessageComponent = LazyViewStub(view, R.id.free_quota_stub, R.id.free_quota)

    timeView = view.findView(R.id.option_assign_time)
    // This callback and the ones below read viewModel only when they fire, which is after it is
    // assigned further down.
    reminderComponent = ReminderComponent(requireContext(), view, navigator) { offset ->
      viewModel.dispatchEvent(ReminderChanged(offset))
    }
    taskRepetitionView = view.findViewById(R.id.option_assign_repetition)
    taskRepetitionContainer = view.findViewById(R.id.repetition_container)
    // Opens the repetition selector with the cached state's days, repetition and date range, and
    // does nothing while no state has loaded.
    taskRepetitionContainer.setOnClickListener {
      taskState?.let {
        navigator?.navigate(
          TaskRepetitionSelectorPath(it.repetitionDays, it.repetition, it.startDate, it.endDate)
        )
      }
    }
    taskEndTimeView = view.findViewById(R.id.end_date)
    // The done button and the back press both go through saveTask; only the SaveReason differs.
    view.findViewById<View>(R.id.done_cta).setOnClickListener {
      saveTask(SaveReason.SAVE_REQUESTED)
    }

    manageTagsComponent = ManageTagsComponent(this, view) { action -> viewModel.dispatchEvent(action) }

    checklistComponent = view.findViewById(R.id.checklist_component)
    checklistComponent.bind(this, false)
    checklistComponent.onChecklistCreated = { checklist ->
      viewModel.dispatchEvent(ChecklistCreated(checklist))
    }

    boardListComponent = BoardListComponent(this, PurchaseManager.Provider.get(requireContext()), view.findViewById(R.id.option_board_list_container)) { selectedBoardElement ->
      viewModel.dispatchEvent(BoardSelected(selectedBoardElement))
    }

    val factory = RepeatingTaskViewModelFactory()
    viewModel = ViewModelProvider(this, factory).get(RepeatingTaskViewModel::class.java)
    // Null states and states that are not yet loaded are ignored, so components are never rendered
    // from partial data.
    viewModel.observeState(viewLifecycleOwner) { taskState ->
      if (taskState?.isLoaded == true) {
        renderTaskState(taskState)
      }
    }
    // Transient events are routed to processEvents, and the subscription is handed to
    // addSubscription.
    addSubscription(viewModel.observeTransientEvents(::processEvents))

    processingDialogHandler.attach(this, viewModel)
    val priorityHandler = PriorityPicker<RepeatingTaskState> { it.priorityLabel }
    priorityHandler.bind(this, view.findViewById(R.id.option_assign_priority), viewModel)

    val path = navigator as? RepeatingTaskPath
    if (path != null) {
      // Only for a new task: existing repeating tasks are counted, and after a 60 ms delay the
      // feature guard prompt is offered. The boolean argument is true when fewer than three exist,
      // so 2 gives true and 3 gives false. Presenting the prompt sets infoSeen, and closing it
      // leaves the screen.
      if (path.taskId() == null) {
        // Offer the free quota prompt shortly after a new task screen opens.
        launch {
          val repeatingTaskCount = viewModel.countRepeatingTasks()
          delay(60)
          DelayedRunner.runSuspend {
            FeatureGuardActions
              .show(
                featureGuard, view, FeatureType.REPEATING_TASKS,
                repeatingTaskCount < 3,
                onPresented = { infoSeen = true },
                contentKey = RepeatingTaskQuotaContent,
                onAction = {
                  navigator?.navigate(PurchaseIntents.pathFor(FeatureType.REPEATING_TASKS))
                },
                onClose = { navigator?.goBack() }
              )
          }
        }
      }
      // Dispatched after the observers are attached, so the state produced by Init reaches
      // renderTaskState.
      viewModel.dispatchEvent(Init(DateUtils.now(requireContext()), path.taskId(), path.bookmarkSource(), path.noteSource()))
    }

    // Shows the info sheet when the analytics flag is not yet set, and marks infoSeen so
    // renderEditor does not pop the keyboard.
    if (!UserAnalytics.getInstance().isFlagSet("recurring_task_info_seen")) {
      showInfo()
      infoSeen = true
    }
  }

  override fun onOptionSelected(option: String, view: View) {
    when (option) {
      "delete" -> showDeleteConfirmation()
      "info" -> showInfo()
    }
  }

  /**
   * Asks the view model to save with BACK_REQUESTED and returns false. Any leaving of the screen
   * happens through goBack in processEvents.
   */
  override fun onBackPressed(): Boolean {
    saveTask(SaveReason.BACK_REQUESTED)
    return false
  }

  /**
   * Refreshes the freemium helper and redraws the quota message, so it reflects the refreshed
   * helper each time the screen returns.
   */
  override fun onResume() {
    super.onResume()
    freemiumMessageHelper.refresh()
    renderFreeQuotaMessage()
  }

  /**
   * Before the view goes away, the current title and description are sent as Edit so the view
   * model keeps the typed text.
   */
  override fun onDestroyView() {
    processingDialogHandler.detach()
    checklistComponent.clearSubscription()
    viewModel.dispatchEvent(
      Edit(title.textOf(), description.textOf())
    )
    super.onDestroyView()
  }

  /**
   * Caches the state, then redraws every part of the screen from it, including the checklist,
   * tags, board and reminders.
   */
  private fun renderTaskState(taskState: RepeatingTaskState) {
    this.taskState = taskState
    renderEditor(taskState)
    renderTime(taskState)
    taskRepetitionView.text = ReminderFormatter.formatRepetition(taskState.repetition, requireContext(), taskState.repetitionDays)
    taskEndTimeView.text = taskState.endDate?.let { ReminderFormatter.formatEndDate(it, requireContext()) } ?: ""
    // Warns when the end date is today or earlier. An end date of yesterday or today warns, and
    // tomorrow does not.
    taskEndTimeView.warn = taskState.endDate != null && taskState.endDate.toLocalDate() <= LocalDate.now()
    taskEndTimeView.setVisible(taskState.endDate != null)
    reminderComponent.update(taskState.reminders, taskState.time)
    manageTagsComponent.setTags(taskState.tags)
    // The checklist is rebound with the state's items and id on every render, using the
    // "repeating_task" tag.
    checklistComponent.bind(taskState.checklist.items, "repeating_task", taskState.checklist.id)
    boardListComponent.select(taskState.board)
    renderFreeQuotaMessage()
  }

  /**
   * Fills the text fields once. Each field falls back to the template text when the state's own
   * text is null through textOrNull. If both end up empty, a draft stays uninitialized so a later
   * render can still fill it. Otherwise the editor is marked initialized, and for a repeating task
   * with no info shown, the keyboard is raised after 300 ms.
   */
  private fun renderEditor(taskState: RepeatingTaskState) {
    if (!editorInitialized) {
      val titleText = taskState.title.textOrNull() ?: taskState.template.title
      val descriptionText = taskState.description.textOrNull() ?: taskState.template.description
      if (titleText.isEmpty() && descriptionText.isEmpty()) {
        if (taskState.isDraft) {
          editorInitialized = false
        } else {
          editorInitialized = true
          if (taskState.isRepeating && !infoSeen) {
            DelayedRunner.runAfter(300) {
              // infoSeen is checked again because the info sheet or quota prompt may appear during
              // the 300 ms wait.
              if (!infoSeen) {
                title.showKeyboard()
              }
            }
          }
        }
      } else {
        title.setText(titleText.toEditable())
        description.setText(descriptionText.toEditable())
        editorInitialized = true
        // Moves the cursors to the end of the restored text.
        title.setSelection(title.text.toString().length)
        description.setSelection(description.text.toString().length)
      }
    }
  }

  /**
   * Hides the message when the helper is disabled, no state is cached, the task is not repeating,
   * or repetitionCount is negative. Otherwise it builds content from the count, with an action
   * that opens the purchase path.
   */
  private fun renderFreeQuotaMessage() {
    val taskState = taskState
    if (!freemiumMessageHelper.isEnabled() || taskState == null || !taskState.isRepeating || taskState.repetitionCount < 0) {
      freeQuotaMessageComponent.setVisible(false)
      return
    }
    val quotaMessageComponent = freeQuotaMessageComponent.get()
    quotaMessageComponent.setVisible(true)
    quotaMessageComponent.bindContent(
      QuotaContent.buildContent(
        requireContext(),
        freemiumMessageHelper,
        QuotaContent.Factory.Screen.REPEATING_TASK,
        taskState.repetitionCount
      )
    ) {
      navigator?.navigate(PurchaseIntents.pathFor(FeatureType.REPEATING_TASKS))
    }
  }

  @SuppressLint("SetTextI18n")
  private fun renderTime(taskState: RepeatingTaskState) {
    // The zone suffix is added only for a non-repeating task whose zone differs from the captured
    // device zone. For example, a task in Europe/Paris on a device in another zone reads "time (
    // Europe/Paris )".
    var timezoneChunk = ""
    if (!taskState.isRepeating
      && taskState.timezone != timezone
    ) {
      timezoneChunk = " ( ${taskState.timezone} )"
    }
    timeView.text = TimelineDateFormat.format(taskState.time) + timezoneChunk
    // The listener is replaced on every render, so the picker opens at the latest state's time.
    // The chosen hour and minute are sent as SetTime.
    timeView.setOnClickListener {
      TimePicker.show(
        requireContext(),
        taskState.time
      ) { hour, minute -> viewModel.dispatchEvent(SetTime(LocalTime.of(hour, minute))) }
    }
  }

  /**
   * Maps each view model event to a UI reaction, and most of them end in goBack.
   */
  private fun processEvents(taskEvent: TransientEvent) {
    when (taskEvent) {
      is RepeatingTaskEvent.NotFound -> {
        requireContext().showToast(R.string.repeating_task_not_found_error_message)
        navigator?.goBack()
      }
      is RepeatingTaskEvent.Created -> {
        (navigator as? RepeatingTaskPath)?.let {
          // The bookmark event is tracked only when the path has a bookmark source and its state
          // reports that it is bookmarked.
          if (it.bookmarkSource() != null && it.bookmarkState()?.isBookmarked == true) {
            Analytics.getInstance().track("bookmark_item_created", EventParams.of(taskEvent.task().id()))
          }
          if (it.noteSource() != null) {
            Analytics.getInstance().track("repeating_task_created_from_note", EventParams.of(taskEvent.task().id()))
          }
        }
        navigator?.goBack()
      }
      is RepeatingTaskEvent.ChecklistSaved -> {
        // Pending checklist changes are flushed in a coroutine before going back, so that leaving
        // waits for the flush.
        launch {
          checklistComponent.flushPending()
          navigator?.goBack()
        }
      }
      is RepeatingTaskEvent.ConfirmUpdate -> showUpdateConfirmation()
      is RepeatingTaskEvent.Close -> navigator?.goBack()
      is RepeatingTaskEvent.ConfirmDiscard -> {
        showDiscardPrompt()
      }
      is RepeatingTaskEvent.Done -> navigator?.goBack()
      is RepeatingTaskEvent.Message -> {
        view?.let {
          SnackbarUtils.show(
            it, taskEvent.text().resolve(
              requireContext()
            )
          )
        }
      }

      is RepeatingTaskEvent.FieldError -> {
        view?.let { SnackbarUtils.show(it, requireContext().getString(taskEvent.message()), 0) }
        // A "title" error shakes the title field, and any other field name shakes the repetition
        // row.
        val field = when (taskEvent.field()) {
          "title" -> title
          else -> taskRepetitionContainer
        }
        field.shake()
      }
    }
  }

  /**
   * Bundles the current text, a checklist snapshot and the reason into one Save. The view model
   * answers with events such as ConfirmUpdate, FieldError or Done.
   */
  private fun saveTask(saveReason: SaveReason) {
    viewModel.dispatchEvent(
      Save(
        title.textOf(),
        description.textOf(),
        checklistComponent.snapshot(),
        saveReason
      )
    )
  }

  /**
   * Deletion is dispatched only on a positive result, and cancelling sends nothing.
   */
  private fun showDeleteConfirmation() {
    ConfirmDialog(requireContext()) { result: Boolean ->
      if (result) {
        viewModel.dispatchEvent(DeleteConfirmed)
      }
    }.show(
      textRes(R.string.cta_delete),
      listOf(
        textRes(R.string.repeating_task_delete_confirmation_content),
        textRes(R.string.repeating_task_info_4)
      ),
      textRes(R.string.cta_delete),
      textRes(R.string.generic_cancel)
    )
  }

  /**
   * Confirming re-runs saveTask with SAVE_CONFIRMED so the view model can tell the save was
   * approved. Cancelling leaves the task unsaved.
   */
  private fun showUpdateConfirmation() {
    ConfirmDialog(requireContext()) { result: Boolean ->
      if (result) {
        saveTask(SaveReason.SAVE_CONFIRMED)
      }
    }.show(
      textRes(R.string.generic_update),
      listOf(
        textRes(R.string.repeating_task_update_confirmation_content),
        textRes(R.string.repeating_task_info_4)
      ),
      textRes(R.string.generic_update),
      textRes(R.string.generic_cancel)
    )
  }

  /**
   * DiscardConfirmed is sent only from the dialog's confirm callback.
   */
  private fun showDiscardPrompt() {
    DialogHelper.show(requireContext(), DialogType.Discard) { viewModel.dispatchEvent(DiscardConfirmed) }
  }

  private fun showInfo() {
    InfoSheet(requireContext()).show()
  }
}
