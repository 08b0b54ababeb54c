/*
 * Shows a screen for syncing calendar accounts, where the user starts or stops syncing and ticks
 * which accounts to include. onCreate builds the feature guard, trial, freemium and permission
 * helpers. onViewCreated wires the toolbar, a two-type list adapter and the view model, then sends
 * Initialize. Each observed state picks an empty-page message and its button action, then rebuilds
 * the grouped account list. Starting a sync runs through the info dialog, then the feature guard,
 * then the READ_CALENDAR permission, and ends in StartSync. onResume reports permission and
 * feature status back to the view model.
 */
package fish.schedule.todo.reminder.features.calendar.sync

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.permissions.runtime.PermissionHelper
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.features.calendar.sync.events.RefreshRequestedEvent
import fish.schedule.todo.reminder.features.calendar.sync.info.InfoDialog
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureGuard.FeatureGuardFactory
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import fish.schedule.todo.reminder.features.purchases.PurchaseActions
import fish.schedule.todo.reminder.features.purchases.widgets.FreeQuotaMessageComponent
import fish.schedule.todo.reminder.util.SnackbarAction
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.util.openAppSettings
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.LazyViewStub
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.toolbar.MenuItems
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarState
import lib.ui.extensions.asText
import lib.ui.extensions.fadeVisibility
import lib.ui.extensions.fadeVisibilityDefault
import lib.ui.extensions.parseColor
import lib.ui.extensions.pulse
import toolkit.android.ui.resolve
import lib.ui.extensions.resolveText
import lib.ui.extensions.setTint
import toolkit.android.ui.setVisible

/**
 * The first block of fields is set in onCreate and the second in onViewCreated, so view-bound
 * fields must not be touched before the view exists.
 */
class CalendarSyncFragment : BaseFragment() {
    private lateinit var viewModel: CalendarSyncViewModel
    private lateinit var featureGuard: FeatureGuard
    private lateinit var root: ViewGroup
    private lateinit var freeTrialComponent: FreeTrialComponent
    private lateinit var freemiumMessageHelper: FreemiumMessageHelper
    private lateinit var permissionHelper: PermissionHelper

    private lateinit var toolbarHelper: ToolbarHelper
    private lateinit var emptyPage: EmptyPageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var disconnectCta: View
    private lateinit var adapter: ItemAdapter
    private lateinit var freeQuotaMessageComponent: LazyViewStub<FreeQuotaMessageComponent>

    /**
     * Returns a fixed literal, while the overload below returns the localized resource used as the
     * toolbar title.
     */
    override fun getScreenName(): String {
        return "calendar sync"
    }

    fun getScreenName(context: Context): String {
        return context.getString(R.string.calendar_sync_screen_name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // freemiumMessageHelper is built from featureGuard and freeTrialComponent, so those two
        // must be assigned first.
        featureGuard = FeatureGuardFactory.create(requireContext())
        freeTrialComponent = FreeTrialComponent(requireContext())
        permissionHelper = PermissionHelper(this)
        freemiumMessageHelper =
            FreemiumMessageHelper(this.featureGuard, freeTrialComponent, FeatureType.CALENDAR)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false and cast to ViewGroup, so the cast of the
        // view to root in onViewCreated holds.
        return inflater.inflate(R.layout.calendar_sync_screen_layout, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view as ViewGroup

        freeQuotaMessageComponent =
            LazyViewStub(view, R.id.free_quota_stub, R.id.free_quota)

        // The toolbar calls back with an action key and the tapped view. Only "reload" and "info"
        // are handled, and other keys are ignored. Reload pulses the view twice with a 500 ms
        // argument before asking the view model to reload.
        toolbarHelper = ToolbarHelper(view.findViewById<ViewGroup>(R.id.toolbar)) {
            key: String, action: View ->
            when (key) {
                "reload" -> {
                    action.pulse(2, 500L)
                    viewModel.send(CalendarSyncEvent.Reload)
                }
                "info" ->
                    showInfoDialog(false)
            }
        }
        // Back goes to settings only while isReady is true, and otherwise the tap does nothing.
        toolbarHelper.setOnBackClick {
            if (isReady)
                navigator?.openSettings()
        }
        // The screen starts with the default menu items, and bindAccounts swaps them once the
        // account list is known.
        this.toolbarHelper.setState(
            ToolbarState(
                title = getScreenName(requireContext()).resolveText(),
                actions = MenuItems.defaultItems()
            )
        )

        emptyPage = view.findViewById(R.id.empty_page)
        emptyPage.setTextGravity(Gravity.START)
        recyclerView = view.findViewById(R.id.recyclerview)
        // One adapter serves two row types: CalendarAccount items use the account row layout and
        // String items use the group header layout. The casts in both binders rely on the
        // submitted list holding only these two types.
        adapter = ItemAdapter(AdapterItemFactory.create(
            R.layout.calendar_sync_account_item,
            CalendarAccount::class
        ) { view, items, position ->
            bindAccountRow(view, items[position] as CalendarAccount)
        }, AdapterItemFactory.create(
            R.layout.calendar_sync_account_header_item,
            String::class
        ) { view, items, position ->
            bindAccountName(view, items[position] as String)
        })
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        disconnectCta = view.findViewById(R.id.stop_sync)
        disconnectCta.setOnClickListener { confirmDisconnect() }

        this.viewModel =
            ViewModelProvider(this, CalendarSyncViewModelFactory())[CalendarSyncViewModel::class.java]
        // Only non-null states whose needsInfo() is true are rendered, and other states leave the
        // previous render on screen.
        viewModel.observe(viewLifecycleOwner) { item ->
            if (item != null && item.needsInfo()) {
                renderState(item)
            }
        }
        // Initialize is sent after the observer is attached, so the first state it produces is
        // rendered.
        viewModel.send(CalendarSyncEvent.Initialize)

        // processEvents handles one-off events from the view model, which are kept apart from the
        // observed state.
        addSubscription(this.viewModel.subscribe(this::processEvents))
    }

    private fun processEvents(event: TransientEvent) {
        if (event is RefreshRequestedEvent) {
            // If the view is already gone when the event arrives, the snackbar is skipped.
            view?.let {
                SnackbarUtils.show(
                    it,
                    R.string.calendar_sync_refresh_message
                )
            }
        }
    }

    private fun renderState(item: CalendarSyncState) {
        // The state stays null for SYNC_STARTED with accounts and for NONE, and null is what gets
        // passed to bind in those cases.
        var emptyPageState: EmptyPageState? = null
        when (item.syncState()) {
            SyncState.SYNC_STOPPED, SyncState.MISSING_PERMISSION -> emptyPageState =
                EmptyPageState(
                    title = R.string.calendar_import_info_title.asText(),
                    content = R.string.calendar_import_info_content.asText(),
                    cta = R.string.onboard_get_started_cta.asText(),
                    imageRes = R.drawable.ic_undraw_events_2p66
                )
            SyncState.FREE_TRIAL_EXPIRED ->
                emptyPageState = EmptyPageState(
                    title = R.string.feature_guard_dialog_free_trial_ended.asText(),
                    content = R.string.calendar_free_trial_expired_info.asText(),
                    cta = R.string.feature_guard_dialog_positive_cta.asText(),
                    imageRes = R.drawable.ic_undraw_unlock_24mb
                )
            SyncState.SYNC_STARTED -> {
                // A null account list is not treated as empty here, because null?.isEmpty() ==
                // true is false, so no "not found" page is shown.
                if (item.accounts()?.isEmpty() == true)
                    emptyPageState = EmptyPageState(
                        title = R.string.calendar_account_not_found.asText(),
                        content = R.string.calendar_account_not_found_info.asText(),
                        cta = R.string.generic_disconnect_cta.asText(),
                        imageRes = R.drawable.ic_undraw_empty_xct9
                    )
            }
            SyncState.NONE -> {
            }
        }
        emptyPage.bind(emptyPageState)

        // The button action follows the same cases as the when above: an expired trial opens the
        // purchase screen, and a started sync with an empty list asks to disconnect. Every other
        // state, including NONE and a started sync with accounts, opens the info dialog as
        // process-opened.
        if (item.syncState() == SyncState.FREE_TRIAL_EXPIRED) {
            emptyPage.setOnCtaClick {
                navigator?.openPurchase(PurchaseActions.create(FeatureType.CALENDAR))
            }
        } else if (item.syncState() == SyncState.SYNC_STARTED && item.accounts()
                ?.isEmpty() == true
        ) {
            emptyPage.setOnCtaClick { confirmDisconnect() }
        } else {
            emptyPage.setOnCtaClick { showInfoDialog(true) }
        }

        bindAccounts(item)
        refreshFreemiumMessage()
    }

    private fun bindAccounts(state: CalendarSyncState) {
        // A null list is treated as empty for every visibility decision below.
        val accounts = state.accounts() ?: emptyList()
        recyclerView.fadeVisibility(accounts.isNotEmpty(), 600L)

        val list = mutableListOf<Any>()
        // Group names are sorted in natural string order, and each header is followed by its
        // accounts sorted by display name. For example, Work/b, Home/z and Work/a become ["Home",
        // z, "Work", a, b].
        accounts.groupBy { it.groupName() }.keys.sortedWith(SyncStringComparator())
            .forEach { groupName ->
                val values = accounts.groupBy { it.groupName() }[groupName]
                if (values != null) {
                    list.add(groupName)
                    list.addAll(values.sortedWith(AccountNameComparator()))
                }
            }

        // The submitted list mixes String headers and CalendarAccount rows, matching the two
        // adapter factories.
        adapter.submitItems(list)

        // Both header views are shown only when there is at least one account.
        listOf(
            R.id.calendar_account_header,
            R.id.calendar_account_subheader
        ).forEach {
            root.findViewById<View>(it).setVisible(accounts.isNotEmpty())
        }

        // An empty list clears the menu items, and otherwise the synced item set is shown.
        toolbarHelper.setMenuItems(if (accounts.isEmpty()) null else MenuItems.syncedItems())
        disconnectCta.fadeVisibilityDefault(accounts.isNotEmpty())
    }

    private fun bindAccountName(view: View, groupName: String) {
        view.findViewById<TextView>(R.id.calendar_name).text = groupName
    }

    private fun bindAccountRow(view: View, account: CalendarAccount){
        val checkbox = view.findViewById<CheckBox>(R.id.display_name)
        checkbox.text = account.displayName()
        // The checked state is set from the model before the listener is attached. The checkbox
        // has already toggled by the time the listener runs, so isChecked carries the new value
        // sent to the view model.
        checkbox.isChecked = account.isSelected()
        // Recycled rows get a fresh listener bound to the current account on every bind.
        checkbox.setOnClickListener {
            viewModel.send(
                CalendarSyncEvent.ToggleAccount(
                    account.accountId(),
                    checkbox.isChecked
                )
            )
        }

        val colorView = view.findViewById<ImageView>(R.id.calendar_color)
        // The colour string is parsed to an int, and a missing or unparseable colour gives null.
        val color =
            account.color()?.parseColor()?.toInt()
        // Visibility is set in both branches because recycled rows may still carry the previous
        // row's state.
        if (color != null) {
            colorView.setVisible(true)
            colorView.setTint(color)
        } else {
            colorView.setVisible(false)
        }
    }

    /**
     * With permission granted, StartSync is sent at once. Otherwise the request result arrives in
     * onRequestPermissionsResult, which sends StartSync on success.
     */
    private fun syncOrRequestPermission() {
        if (hasCalendarPermission()) {
            viewModel.send(CalendarSyncEvent.StartSync)
        } else {
            permissionHelper.requestPermission(
                Manifest.permission.READ_CALENDAR,
                REQUEST_CALENDAR_PERMISSION
            )
        }
    }

    private fun refreshFreemiumMessage() {
        freemiumMessageHelper.bindComponent(this, freeQuotaMessageComponent)
    }

    /**
     * Disconnect is sent only from the dialog's confirm callback, so dismissing the dialog changes
     * nothing.
     */
    private fun confirmDisconnect() {
        DialogHelper.show(
            requireContext(),
            DialogType.CalendarDisconnect
        ) { viewModel.send(CalendarSyncEvent.Disconnect) }
    }

    private fun hasCalendarPermission(): Boolean {
        return permissionHelper.hasPermission(
            Manifest.permission.READ_CALENDAR
        )
    }

    private fun onInfoConfirmed() {
        // The available and metered outcomes both lead to the same sync-or-permission path. Only
        // the needs-purchase outcome opens the purchase screen instead.
        featureGuard.guardFeature(view, FeatureType.CALENDAR, onAvailable = {
            syncOrRequestPermission()
        }, onNeedsPurchase = {
            navigator?.openPurchase(PurchaseActions.create(FeatureType.CALENDAR))
        }, onMetered = {
            syncOrRequestPermission()
        })
    }

    /**
     * The flag is true when the dialog is opened from the empty-page button and false when opened
     * from the toolbar's info action.
     */
    private fun showInfoDialog(isOpenedByProcess: Boolean) {
        InfoDialog(requireContext(), this::onInfoConfirmed).show(isOpenedByProcess)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A true result from permissionHelper is logged as granted and starts the sync. Otherwise
        // a denial is logged and a snackbar offers a shortcut to the app settings.
        if (permissionHelper.handlePermissionResult(
                requestCode,
                permissions,
                grantResults
            )
        ) {
            Analytics.log(AnalyticsEvents.calendarPermissionGranted())
            viewModel.send(CalendarSyncEvent.StartSync)
        } else {
            Analytics.log(AnalyticsEvents.calendarPermissionDenied())
            SnackbarUtils.show(
                root,
                R.string.generic_permission_unavailble_toast_message,
                0,
                SnackbarAction(
                    R.string.menu_settings.asText()
                ) { requireContext().openAppSettings() }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The checkFeature callback value is passed as the second argument and the isAvailable
        // result as the third, together with the current permission status. This lets the view
        // model re-derive its state each time the screen resumes, for example after returning from
        // settings.
        this.featureGuard.checkFeature(FeatureType.CALENDAR) {
            val needsAccess = featureGuard.isAvailable(FeatureType.CALENDAR)
            viewModel.send(
                CalendarSyncEvent.CheckState(
                    hasCalendarPermission(),
                    it,
                    needsAccess
                )
            )
        }

        // The helper is refreshed before it binds the quota message component, so the message
        // reflects current data.
        freemiumMessageHelper.refresh()
        refreshFreemiumMessage()
    }

    private class AccountNameComparator : Comparator<CalendarAccount> {
        /**
         * compareValues orders a null display name before any non-null one.
         */
        override fun compare(o1: CalendarAccount?, o2: CalendarAccount?): Int =
            compareValues(o1?.displayName(), o2?.displayName())
    }

    private class SyncStringComparator : Comparator<String> {
        /**
         * Uses natural string order, with a null value sorted first.
         */
        override fun compare(o1: String?, o2: String?): Int = compareValues(o1, o2)
    }

    companion object {
        /**
         * This code is passed to requestPermission, and the result handler passes the returned
         * code to permissionHelper.
         */
        private const val REQUEST_CALENDAR_PERMISSION = 19
    }
}
