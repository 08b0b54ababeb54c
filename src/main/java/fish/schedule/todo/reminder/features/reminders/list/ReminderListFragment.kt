/*
 * Shows the user's reminders in a list, gates opening and creating reminders behind a FeatureGuard
 * check, and swaps the list and add button for a settings panel when the "reminders" notification
 * channel is disabled. onCreate builds the guard and the freemium helper first, because
 * onViewCreated and onResume both rely on them. onViewCreated wires the views and the list
 * component, then starts the view model and subscribes to its one-off events. onResume recomputes
 * the blocked and battery flags before refreshing the view model, so the next render reads fresh
 * values. render turns each ready state into list rows, and updateVisibility applies the blocked
 * flag.
 */
package fish.schedule.todo.reminder.features.reminders.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import fish.schedule.todo.reminder.features.purchases.PurchaseActions
import fish.schedule.todo.reminder.features.purchases.PurchaseIntents
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent
import fish.schedule.todo.reminder.features.reminders.Reminder2
import fish.schedule.todo.reminder.features.reminders.details.ReminderDetailsPath
import fish.schedule.todo.reminder.notifications.NotificationSettings
import fish.schedule.todo.reminder.util.BatteryUtils
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.util.DayListFactory
import fish.schedule.todo.reminder.util.showSnackbarRes
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.LazyViewContainer
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import toolkit.core.ui.TextResolver
import toolkit.android.ui.setVisible

class ReminderListFragment : BaseFragment() {
    private lateinit var listComponent: ReminderListComponent
    private lateinit var viewModel: ReminderViewModel

    private lateinit var emptyPageView: EmptyPageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var fab: View
    private lateinit var blockedInfoContainer: LazyViewContainer

    /**
     * True when NotificationSettings reports the "reminders" channel as disabled. It is written
     * only in onResume and read by updateVisibility, which hides the list and add button and shows
     * the blocked panel.
     */
    private var isBlocked: Boolean = false

    private lateinit var featureGuard: FeatureGuard
    private lateinit var freemiumMessageHelper: FreemiumMessageHelper

    /**
     * Sampled on every resume. render reads it to add a NotificationBlockedInfo row, but only when
     * at least one reminder exists.
     */
    private var batteryOptimizationOn = false

    override fun onResume() {
        super.onResume()

        // Both flags must be set before updateVisibility and viewModel.refresh run, otherwise the
        // screen would render with values from the previous visit.
        isBlocked = !NotificationSettings.isEnabled(requireContext(), "reminders")
        freemiumMessageHelper.refresh()

        // Record battery optimization status per visit
        batteryOptimizationOn = BatteryUtils.isBatteryOptimizationOn(requireContext())
        ReflogApp.instance.analytics().setUserProperty(
                "battery_optimization",
                if (batteryOptimizationOn) {
                    "on"
                } else {
                    "off"
                }
        )

        updateVisibility()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DateFormatter.reset()

        ToolbarHelper.ComponentInjector.setup(this)

        emptyPageView = view.findViewById(R.id.empty_page_view) as EmptyPageView
        recyclerView = view.findViewById(R.id.recyclerview)
        // A tap opens details through the guard. A delete dispatches DeleteReminder, whose
        // ReminderDeletedEvent later reaches processEvents and shows a snackbar. Enabling a
        // reminder navigates to the purchase intent for REMINDERS.
        listComponent =
                ReminderListComponent(
                        context = requireContext(),
                        recyclerView = recyclerView,
                        onReminderClick = { reminder, position ->
                            openReminderDetails(reminder, position)
                        },
                        onReminderDeleted = { reminder ->
                            viewModel.dispatch(
                                    ReminderListAction.DeleteReminder(
                                            reminder
                                    )
                            )
                        },
                        onReminderEnabled = {
                            navigator?.navigate(
                                    PurchaseIntents
                                            .create(FeatureType.REMINDERS)
                            )
                        }
                )

        fab = view.findViewById(R.id.add_cta)
        blockedInfoContainer = view.findViewById(R.id.notification_blocked_container)

        val helper = ReminderViewModelFactory()
        val vm =
                ViewModelProvider(this, helper).get(ReminderViewModel::class.java)
        // States that are null or not yet ready are dropped, so render only ever sees a ready
        // state.
        vm.observe(viewLifecycleOwner) { state ->
            if (state == null) return@observe
            if (!state.isReady) return@observe
            render(state)
        }
        viewModel = vm
        // Initialize is dispatched after the observer is attached. The event subscription is
        // handed to addDisposable so it is tied to the fragment's disposables.
        viewModel
                .dispatch(ReminderListAction.Initialize)
        addDisposable(
                viewModel
                        .subscribeEvents(
                                ::processEvents
                        )
        )
    }

    /**
     * isEnabled is always true here, so opening an existing reminder is passed as enabled however
     * many reminders exist.
     */
    private fun openReminderDetails(reminder: Reminder2, position: Int) {
        guardFeature(true) {
            navigator?.navigate(
                    ReminderDetailsPath(
                            reminder
                                    .id
                    )
            )
        }
    }

    private fun openReminderEditor(position: Int) {
        // position is the reminder count captured by render. With 2 reminders isEnabled is true.
        // With 3 or more it is false, leaving FeatureGuard to choose between onAllowed and the
        // purchase screen.
        val unlimitedReminders = position < 3
        guardFeature(unlimitedReminders) {
            navigator?.navigate(ReminderDetailsPath(null))
        }
    }

    /**
     * Only ReminderDeletedEvent is handled, and any other event is ignored. The snackbar is
     * skipped if the view no longer exists.
     */
    private fun processEvents(event: TransientEvent) {
        when (event) {
            is ReminderListEvent.ReminderDeletedEvent -> {
                view?.also {
                    it.showSnackbarRes(
                            R.string.reminder_deleted_message
                    )
                }
            }
        }
    }

    private fun render(state: ReminderListState) {
        state
                .isLoading
        // Rows are built in a fixed order: the optional quota row, then the optional battery info
        // row, then one item per reminder.
        val listItems = mutableListOf<Any>()

        // Show freemium message
        if (freemiumMessageHelper
                        .shouldShowMessage() && state.reminders.size >= 0) {
            listItems.add(
                    QuotaContent.create(
                            context = requireContext(),
                            freeTrialHelper = freemiumMessageHelper,
                            featureType = QuotaContent.Companion.QuotaType.REPEATING_REMINDER,
                            count = state.reminders.size
                    )
            )
        }

        // For example, if optimization is on but there are no reminders, no info row is added and
        // the empty page is shown instead.
        if (batteryOptimizationOn && state.reminders.isNotEmpty()) {
            listItems.add(NotificationBlockedInfo)
        }

        // Add reminders
        listItems
                .addAll(
                        listComponent
                                .createItems(
                                        state.reminders
                                )
                )

        listComponent
                .submit(
                        state
                                .isLoading,
                        listItems
                )

        // The listener is set again on every render so that it captures the latest reminder count
        // passed to openReminderEditor.
        fab.setOnClickListener {
            openReminderEditor(state.reminders.size)
        }

        // With no reminders the empty page is bound with a title and an image. Otherwise
        // bind(null) clears it.
        if (state.reminders.isEmpty()) {
            emptyPageView.bind(
                    EmptyPageState(
                            title = TextResolver.fromRes(
                                    R.string.reminder_screen_info
                            ),
                            content = TextResolver.fromString(""),
                            imageRes = R.drawable.ic_undraw_no_data_qbuo
                    )
            )
        } else {
            emptyPageView.bind(null)
        }

        // Called again at the end of render so the blocked state set in onResume still wins over
        // the list just submitted.
        updateVisibility()
    }

    /**
     * value is forwarded as isEnabled. When the guard denies access, onOpenPurchase navigates to
     * the PurchaseActions screen for REMINDERS.
     */
    private fun guardFeature(value: Boolean, allowed: () -> Unit) {
        featureGuard
                .checkAccess(
                        view = view,
                        featureType = FeatureType.REMINDERS,
                        isEnabled = value,
                        onAllowed = allowed,
                        onOpenPurchase = { navigator?.navigate(PurchaseActions.create(FeatureType.REMINDERS)) }
                )
    }

    private fun updateVisibility() {
        recyclerView.setVisible(!isBlocked)

        blockedInfoContainer.setVisible(isBlocked)

        // The panel is inflated through inflateAndRender only while blocked, and its settings_cta
        // button opens the channel settings.
        if (isBlocked) {
            blockedInfoContainer
                    .inflateAndRender(
                            layoutId = R.layout.reminder_notification_blocked_layout
                    ) { val view = this
                        view.findViewById<View>(
                                R.id.settings_cta
                        )
                                .setOnClickListener {
                                    openReminderSettings()
                                }
                    }
        }

        fab.setVisible(!isBlocked)
    }

    private fun openReminderSettings() {
        // Uses the same "reminders" channel id as the isBlocked check. After the user returns from
        // settings, onResume re-reads that channel.
        DayListFactory.openChannelSettings(requireContext(), "reminders")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reminder_list_screen_layout, container, false)
    }

    override fun getTitle(context: Context) = context.getString(R.string.reminder_screen_title)

    override fun getScreenName() = "reminder list"

    /**
     * The guard and the helper are created here, before onViewCreated and onResume touch these
     * lateinit fields. The helper shares the same guard instance and is scoped to
     * FeatureType.REMINDERS.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.featureGuard = FeatureGuard.FeatureGuardFactory.create(requireContext())
        this.freemiumMessageHelper = FreemiumMessageHelper(
                featureGuard =
                this.featureGuard,
                freeTrialComponent =
                FreeTrialComponent(requireContext()),
                featureType = FeatureType.REMINDERS
        )
    }
}
