/*
 * Hosts the timeline screen: it inflates the layout and builds a TimelineController that drives
 * the list, calendar and date header. Around that controller it wires bulk selection, the FAB
 * menu, the toolbar, the banner and onboarding. onCreate prepares the feature guard before
 * onViewCreated assembles the view-bound parts, in an order where later parts read earlier ones,
 * such as the controller's repository and the adapter present on the RecyclerView after attach.
 * State flows from timeline.observeState into timelineState, which both the empty-page logic and
 * bulk actions read. The selection controller pushes its active flag into selectionActive, which
 * gates the options dialog, tag navigation and back handling. onDestroyView drops the selection
 * controller and releases the timeline and banner.
 */
package fish.schedule.todo.reminder.features.timeline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.components.banner.BannerComponent
import fish.schedule.todo.reminder.components.banner.BannerName
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.calendar.CollapsingCalendar
import fish.schedule.todo.reminder.features.calendar.DateHeader
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.bulk.BulkActionDialogs
import fish.schedule.todo.reminder.features.note.bulk.BulkActionUIHelper
import fish.schedule.todo.reminder.features.note.bulk.NoteSelectionHandler
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.purchasePath
import fish.schedule.todo.reminder.features.purchases.widgets.PurchaseSheet
import fish.schedule.todo.reminder.features.search.SearchPath
import fish.schedule.todo.reminder.features.tags.detail.TagDetailPath
import fish.schedule.todo.reminder.features.timeline.actions.TimelineActionEvent
import fish.schedule.todo.reminder.features.timeline.actions.TimelineActionIntent
import fish.schedule.todo.reminder.features.timeline.actions.TimelineActionViewModel
import fish.schedule.todo.reminder.features.timeline.actions.TimelineFabMenu
import fish.schedule.todo.reminder.features.timeline.actions.TimelineViewModelFactory
import fish.schedule.todo.reminder.features.timeline.builder.TimelineListBuilder
import fish.schedule.todo.reminder.features.timeline.widget.TimelineAdapter
import fish.schedule.todo.reminder.features.timeline.widget.TimelineRecyclerHelper
import fish.schedule.todo.reminder.features.timeline.widget.TimelineSelectionHelper
import fish.schedule.todo.reminder.features.timeline.widget.showTimelineOptions
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingHelper
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.util.daysBetween
import fish.schedule.todo.reminder.util.invokeWithDelay
import fish.schedule.todo.reminder.util.logDebug
import fish.schedule.todo.reminder.util.toZonedDateTime
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.FabMenu
import fish.schedule.todo.reminder.widgets.LazyViewContainer
import fish.schedule.todo.reminder.widgets.selection.BulkSelectionUI
import fish.schedule.todo.reminder.widgets.selection.SelectionAction
import fish.schedule.todo.reminder.widgets.selection.SelectionController
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarItems
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import toolkit.android.ui.findById
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

class TimelineFragment : BaseFragment() {
    private lateinit var fab: FloatingActionButton
    private lateinit var timeline: TimelineController
    private lateinit var emptyPageViewHolder: LazyViewContainer
    private lateinit var userPreferences: PreferencesStore
    private lateinit var featureGuard: FeatureGuard
    /**
     * Mirror of the selection controller's active flag, set in onSelectionChanged and read by the
     * options dialog, tag clicks and the item selection handler.
     */
    private var selectionActive = false
    /**
     * Nullable so onDestroyView can drop it; every caller uses safe calls, so selection requests
     * after the view is gone do nothing.
     */
    private var selectionController: SelectionController? = null
    private lateinit var bulkSelectionUI: BulkSelectionUI
    private lateinit var onboardingHelper: OnboardingHelper
    private lateinit var timelineActionViewModel: TimelineActionViewModel
    private lateinit var fabMenu: TimelineFabMenu
    private lateinit var bannerComponent: BannerComponent
    private lateinit var toolbarHelper: ToolbarHelper
    private lateinit var bulkActionUIHelper: BulkActionUIHelper

    /**
     * Latest state emitted by the timeline controller; it is null until the first emission, and
     * while null applyBulkAction returns without acting.
     */
    private var timelineState: TimelineState? = null


    private fun showOptionsDialog() {
        // Don't show the options menu if selection is active
        if (selectionActive) {
            return
        }
        // The third argument lets the dialog start selection mode; any option picked in the dialog
        // is forwarded to the timeline controller as an action.
        showTimelineOptions(this, userPreferences, { selectionController?.startSelection() }) { timeline.dispatchAction(it) }
    }

    /**
     * Maps selected ids back to notes from the latest state, keeping the order of
     * state.content.notes rather than selection order, and drops ids with no matching note. For
     * example, a selection of {b, x} against notes [a, b, c] yields [b].
     */
    private fun applyBulkAction(action: SelectionAction) {
        val state = this.timelineState ?: return
        val selectionController = this.selectionController ?: return
        val selection = selectionController.selectedIds()
        val items = state.content.notes
        val entries = ArrayList<Note>()
        for (item in items) {
            if (selection.contains(item.id)) {
                entries.add(item)
            }
        }
        // Skips the helper when no selected id matched a note in the current content.
        if (entries.isEmpty()) {
            return
        }
        bulkActionUIHelper.perform(action, entries)
    }

    /**
     * Navigate events go straight to their path. FeatureBlocked events hand three callbacks to the
     * feature guard: proceed navigates to the event path, purchase navigates to that feature's
     * purchase path, and the sheet callback navigates to the event path after a delay. Other event
     * types are ignored.
     */
    private fun processActionEvents(event: TimelineActionEvent) {
        if (event is TimelineActionEvent.Navigate) {
            navigator?.navigate(event.path)
        } else if (event is TimelineActionEvent.FeatureBlocked) {
            //handle blocked features event
            featureGuard.runGuarded(view,
                feature = event.feature,
                targetScreen = event.targetScreen,
                onProceed = { navigator?.navigate(event.path) },
                onPurchaseClick = { navigator?.navigate(purchasePath(event.feature)) },
                onShowSheet = {
                    invokeWithDelay(300) {
                        // Runs only after the delay given to invokeWithDelay, not at the moment
                        // the sheet callback fires.
                        navigator?.navigate(event.path)
                    }
                })
        }
    }

    /**
     * Picks one of three outcomes. A day view with no items, or with only a day header, shows a
     * date-dependent empty page. A non-day view with no items shows the animated info layout. In
     * every other case the container is hidden.
     */
    private fun updateEmptyState(state: TimelineState) {
        val items = state.items
        val onlyDayHeader = items.size == 1 && items[0] is TimelineItem.DayHeader
        val showEmptyState: Boolean

        if ((items.isEmpty() || onlyDayHeader) && state.isDayView) {
            val today = LocalDate.now()
            val selected = state.selectedDate ?: today
            // A zero count picks the today message, a negative count the future message and a
            // positive count the past message; a null selected date falls back to today and so
            // gives zero.
            val days = daysBetween(today, selected).toInt()
            val message = when {
                days == 0 -> R.string.timeline_day_empty_message_today
                days < 0 -> R.string.timeline_day_empty_message_future
                else -> R.string.timeline_day_empty_message_past
            }
            // Renders a title from the chosen message, blank content text and a fixed illustration
            // into the lazily inflated container.
            emptyPageViewHolder.inflateAndRender(R.layout.empty_page_view) {
                (this as EmptyPageView).bind(
                    EmptyPageState(
                        title = textRes(message),
                        content = textOf(""),
                        imageRes = R.drawable.ic_undraw_no_data_qbuo
                    )
                )
            }
            showEmptyState = true
            emptyPageViewHolder.setVisible(showEmptyState)
        } else if (items.isEmpty() && !state.isDayView) {
            // ShowAnimationStarter sets the "show" tag on the inflated view with
            // ShowAnimationAction as its callback.
            emptyPageViewHolder.inflateAndRender(R.layout.timeline_empty_info_layout, ShowAnimationStarter)
            showEmptyState = true
            emptyPageViewHolder.setVisible(showEmptyState)
        } else {
            showEmptyState = false
            emptyPageViewHolder.setVisible(showEmptyState)
        }


    }

    /**
     * Called from the selection controller's observer. It stores the flag before rendering, so the
     * options dialog, tag clicks and back handling see the new value.
     */
    private fun onSelectionChanged(selectionActive: Boolean, selection: List<String>) {
        logDebug {
            "render selection: $selectionActive - ${
                selection.toString()
            }"
        }
        this.selectionActive = selectionActive
        bulkSelectionUI.render(selection.size, selectionActive)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.app_name)
    }

    /**
     * Restores the default title, an empty subtitle, the default menu and the default navigation.
     * It is also passed as onClearNavigationClicked, so the bulk selection UI can put the normal
     * toolbar back.
     */
    private fun updateToolbar() {
        toolbarHelper.update(
            title = textOf(getTitle(requireContext())),
            subTitle = textOf(""),
            ToolbarItems.defaultMenu()
        )
        toolbarHelper.setNavigation(ToolbarItems.defaultNavigation())
        toolbarHelper.setOnNavigationClick(null)
    }

    /**
     * Back is allowed unless a selection controller exists and reports itself active; once
     * onDestroyView has cleared the controller, back is allowed.
     */
    override fun isBackAllowed(): Boolean {
        return selectionController?.isActive() != true
    }

    /**
     * Setup order matters here: the controller must exist before the toolbar, item listener and
     * attach use it, and attach must run before the RecyclerView's adapter is read for the
     * selection controller.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logDebug(LogOnViewCreated)

        // Initialize FAB
        fab = view.findViewById(R.id.fab)

        // Lets timeline items toggle selection and read whether selection is active
        val decorationFactory = object : NoteSelectionHandler {
            // Delegates to the selection controller, which is created later in this method;
            // toggles before that point are dropped by the safe call.
            override fun onToggleSelection(id: String) {
                selectionController?.toggle(id)
            }

            override fun isSelectionActive(): Boolean {
                return selectionActive
            }
        }

        // Initialize timeline controller
        timeline = TimelineController(
            dataSource = TimelineDataSource(),
            timelineGenerator = TimelineListBuilder(
                context = requireContext(),
                formatter = DateFormatter.getInstance(),
                options = TimelineListOptions(true, true, true)
            ),
            onTagClicked = { tag ->
                if (selectionActive.not()) {
                    // Tag taps navigate only outside selection mode, so a tap while selecting does
                    // nothing.
                    navigator?.navigate(TagDetailPath(tag.id))
                }
            },
            selectionDecorationFactory = decorationFactory
        )

        // Only the "search" and "more" option ids are handled; any other id falls through without
        // effect.
        toolbarHelper = ToolbarHelper(view.findViewById(R.id.toolbar)) { option, _ ->
            when (option) {
                "search" -> {
                    // Builds the search path from this screen's name, "timeline".
                    navigator?.navigate(SearchPath.create(getScreenName()))
                }

                "more" -> {
                    showOptionsDialog()
                }
            }
        }
        updateToolbar()

        // Initialize empty page view
        emptyPageViewHolder = view.findViewById(R.id.empty_page_view_container)
        // Built from the application instance rather than the fragment's context.
        userPreferences = PreferencesStoreImpl(ReflogApp.instance)

        // Set up onboarding helper
        onboardingHelper = OnboardingHelper(UserAnalytics.getInstance())

        // Callbacks for the timeline list items
        val adapter = TimelineItemListener(
            fragment = this,
            onboardingHelper = onboardingHelper,
            decorationFactory = decorationFactory,
            onAction = timeline::dispatchAction)

        // Configure views
        val calendarComponent = view.findViewById<CollapsingCalendar>(R.id.calendar)
        val dateHeader = view.findViewById<DateHeader>(R.id.date_header)
        // This value and the timeline filter setting are read once when the view is created and
        // passed into the controller's config.
        val displayLocation = userPreferences.isDisplayLocation()
        val defaultTimelineFilter = userPreferences.settings().isDefaultTimelineFilter()

        timeline.attach(
            lifecycleOwner = this,
            recyclerView = view.findViewById(R.id.recyclerview),
            listAdapter = adapter,
            calendarComponent = calendarComponent,
            dateHeader = dateHeader,
            config = TimelineSettings.Config(
                displayLocation = displayLocation,
                defaultTimelineFilter = defaultTimelineFilter
            )
        )
        val bulkActionsContainer = view.findById<ViewGroup>(R.id.bulk_options_container)

        // Initialize bulk selection UI
        bulkSelectionUI = BulkSelectionUI(
            context = requireContext(),
            rootView = view,
            bulkActionsContainer = bulkActionsContainer,
            fabs = listOf(fab),
            toolbarHelper = toolbarHelper,
            onClearNavigationClicked = { updateToolbar() },
            onCancelActionSelected = {
                selectionController?.clear()
            },
            onSelectAll = {
                selectionController?.selectAll()
            },
            onActionSelected = { action ->
                applyBulkAction(action)
            }
        )
        // Seven actions are offered in the bulk bar; each one reaches applyBulkAction through
        // onActionSelected.
        bulkSelectionUI.setActions(
            listOf(
                SelectionAction.CHANGE_DATE,
                SelectionAction.MOVE_BOARD,
                SelectionAction.DELETE,
                SelectionAction.CHANGE_PRIORITY,
                SelectionAction.MARK_AS_DONE,
                SelectionAction.CHANGE_TO_TASK,
                SelectionAction.CHANGE_TO_NOTE
            )
        )

        // Reset selection state
        this.selectionActive = false
        val timelineRepository = timeline.repository
        // The repository lambda reloads boards each time the helper invokes it. After an action
        // finishes, the selection is cleared before the repository handles the result.
        bulkActionUIHelper = BulkActionUIHelper(
            fragment = this,
            repository = {
                timelineRepository.loadBoards()
            },
            onActionFinished = { item ->
                selectionController?.clear()
                timelineRepository.handleAction(item)
            }
        )
        // Set up selection controller
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        // The cast throws if the RecyclerView does not hold a TimelineAdapter at this point, so
        // this line must stay after timeline.attach.
        val timelineAdapter = recyclerView.adapter as TimelineAdapter
        this.selectionActive = false
        val selectionLifecycle = TimelineSelectionHelper(timelineAdapter)

        val controller = SelectionController(
            source = "timeline",
            recyclerView = recyclerView,
            adapter = timelineAdapter,
            mapper = selectionLifecycle,
            recyclerHelper = TimelineRecyclerHelper(recyclerView)
        )
        // The subscription is handed to autoDispose; each emission updates selectionActive and
        // re-renders the bulk bar with the selection count.
        autoDispose(controller.observe { selectionActive, selection ->
            onSelectionChanged(selectionActive, selection)
        })
        // Assigned only after the observer is registered; calls through selectionController before
        // this line are no-ops.
        selectionController = controller

        // Observe timeline state
        timeline.observeState {
            // Stored before updateEmptyState, so applyBulkAction always filters against the most
            // recent state.
            timelineState = it
            // Update empty state
            updateEmptyState(it)
        }

        // Initialize ViewModels
        val viewModelFactory = TimelineViewModelFactory()
        // Scoped to this fragment through ViewModelProvider, so the instance can outlive a view
        // recreation; Start is still dispatched on every onViewCreated.
        val actionViewModel = ViewModelProvider(this, viewModelFactory).get(TimelineActionViewModel::class.java)
        actionViewModel.dispatch(TimelineActionIntent.Start)
        // Only TimelineActionEvent instances are processed; any other event is ignored.
        autoDispose(actionViewModel.events.subscribe { event ->
            if (event is TimelineActionEvent) {
                processActionEvents(event)
            }
        })
        this.timelineActionViewModel = actionViewModel


        val menu = view.findViewById<FabMenu>(R.id.fab_menu)
        // The lambda gives the FAB menu a default date-time: the timeline's selected date at the
        // current clock time, converted to a zoned time, or now when no date is selected. For
        // example, a selected date with the clock at 14:30 yields that date at 14:30.
        fabMenu = TimelineFabMenu(this, menu, fab, timelineActionViewModel) {
            timeline.selectedDate()?.let {
                LocalDateTime.of(it, LocalTime.now()).toZonedDateTime()
            } ?: ZonedDateTime.now()
        }

        bannerComponent =
            BannerComponent(BannerName.TIMELINE, this, view.findViewById(R.id.banner_container))

        // Onboarding actions are forwarded to the timeline controller in the same way as item and
        // dialog actions.
        onboardingHelper.observeActions(this) {
            timeline.dispatchAction(it)
        }
        BulkActionDialogs.attach(this)
        PurchaseSheet.register(this)
    }


    /**
     * Handles one layer per press: an active selection is cleared first, otherwise an open FAB
     * menu is closed, and in both cases the method returns false. Only when neither applies does
     * it return the result of timeline.handleBack().
     */
    override fun onBackPressed(): Boolean {
        if (selectionController?.isActive() == true) {
            selectionController?.clear()
            return false
        } else if (fabMenu.isOpen()) {
            fabMenu.close()
            return false
        }
        return timeline.handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Constructed for its side effects and not stored; featureGuard is created here so it
        // exists before any action event arrives.
        FreeTrialComponent(requireContext())
        featureGuard = FeatureGuard.Factory.create(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.timeline_screen_layout, container, false)
    }

    override fun onDestroyView() {
        // The selection controller is dropped first, so isBackAllowed and later selection
        // callbacks treat selection as inactive, and then the timeline and banner are released
        // before the base class tears down.
        selectionController = null
        timeline.release()
        bannerComponent.destroy()
        super.onDestroyView()
    }

    /**
     * Also used to build the search path from the toolbar.
     */
    override fun getScreenName(): String = "timeline"
}
