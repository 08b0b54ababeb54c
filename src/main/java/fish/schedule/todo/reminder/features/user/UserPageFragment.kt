/*
 * Builds the signed-in user's hub screen as one RecyclerView list whose rows are sync status,
 * date-range sync info and shortcut rows for the app's other screens. onViewCreated wires three
 * row factories, the view model and a layout that depends on device size. Each onResume launches a
 * coroutine that rebuilds the full list through createItems and submits it to the adapter.
 * Shortcut rows are rendered by applySettingsItem and run their stored action on click. The
 * date-range row calls back into updateDateRange, which changes the range in UserViewModel and
 * returns the freshly loaded SyncInfo.
 */
package fish.schedule.todo.reminder.features.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorderix.supads.activity.AboutActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.core.sync.data.SyncInfo
import fish.schedule.todo.reminder.core.sync.data.range.DateRangeItem
import fish.schedule.todo.reminder.core.tracking.service.Tracker
import fish.schedule.todo.reminder.features.bookmarks.list.BookmarkSelectionHost as BookmarksScreen
import fish.schedule.todo.reminder.features.calendar.sync.CalendarSyncPath as CalendarSyncScreen
import fish.schedule.todo.reminder.features.note.unplanned.UnplannedNotesPath as UnplannedNotesScreen
import fish.schedule.todo.reminder.features.purchases.PurchaseActions
import fish.schedule.todo.reminder.features.reminders.list.RemindersScreen
import fish.schedule.todo.reminder.features.settings.SettingsItemSmall
import fish.schedule.todo.reminder.features.settings.SettingsScreen
import fish.schedule.todo.reminder.features.stats.details.StatisticsScreen
import fish.schedule.todo.reminder.features.task.repeating.list.RepeatingTasksScreen
import fish.schedule.todo.reminder.features.tags.select.ViewTagsPath as TagsSelectScreen
import fish.schedule.todo.reminder.features.user.register.RegisterScreen
import fish.schedule.todo.reminder.util.RecyclerHelper
import fish.schedule.todo.reminder.util.currentDate
import fish.schedule.todo.reminder.widgets.setDrawablePadding
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper.ComponentInjector.inject
import kotlinx.coroutines.launch
import common.ui.util.ViewUtils
import toolkit.ui.util.applyTextColor
import common.ui.util.dp
import toolkit.android.ui.resolve
import toolkit.ui.util.resolveColor
import commons.core.ui.text

class UserPageFragment : BaseFragment() {

    /**
     * All three are assigned only in onViewCreated; onResume and the span and divider lambdas read
     * adapter, so they must not run before the view is created.
     */
    private lateinit var viewModel: UserViewModel
    private lateinit var adapter: ItemAdapter
    private lateinit var recyclerView: RecyclerView

    override fun getTitle(context: Context): String? {
        return context.getString(R.string.user_page_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_page_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inject(this)

        recyclerView = view.findViewById(R.id.item_recyclerview)

        // Each factory pairs a layout with the item class it renders: SettingsItemSmall rows go to
        // applySettingsItem and SyncStatus to setupSyncButton. The factory built by
        // DateRangeItem.create gets updateDateRange as its callback.
        val factories = listOf(
                AdapterItemFactory.create(R.layout.settings_small_item_layout, SettingsItemSmall::class) { itemView, items, position ->
                    applySettingsItem(itemView, items[position] as SettingsItemSmall)
                },
                AdapterItemFactory.create(R.layout.user_page_sync_item_layout, SyncStatus::class) { itemView, items, position ->
                    setupSyncButton(itemView, items[position] as SyncStatus)
                },
                DateRangeItem.create(this::updateDateRange)
        )

        val viewModelFactory = ViewModelFactory()
        // The provider is keyed to this fragment, so the same UserViewModel instance is returned
        // after a view is recreated while the fragment lives.
        viewModel = ViewModelProvider(this, viewModelFactory).get(UserViewModel::class.java)

        adapter = ItemAdapter(factories)

        // On tablets the grid has two columns and SyncStatus takes both. For example, [SyncStatus,
        // SyncInfo, premium, repeating] lays out as SyncStatus on a full row, then SyncInfo and
        // premium side by side, then repeating alone.
        if (ViewUtils.isTablet(requireContext())) {
            val firstLayoutManager = GridLayoutManager(requireContext(), 2)

            firstLayoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItem(position)) {
                        is SyncStatus -> 2
                        else -> 1
                    }
                }
            }

            recyclerView.layoutManager = firstLayoutManager

            RecyclerHelper.addSpacing(recyclerView, 0)
        } else {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            // The predicate is checked per adapter position, so dividers follow the SyncStatus row
            // even though it appears only when signed out.
            RecyclerHelper.setDividerFilter(recyclerView, 1) {
                adapter.getItem(it) is SyncStatus
            }
        }

        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        // The list is rebuilt on every resume rather than once, so returning from RegisterScreen
        // or another screen shows the current sign-in state and sync data.
        launch {
            adapter.submitItems(createItems())
        }
    }

    /**
     * Order is fixed: an optional SyncStatus, then the SyncInfo, then the highlighted premium row,
     * then eight shortcut rows, giving ten items when signed in and eleven when signed out.
     */
    private suspend fun createItems(): List<Any> {
        val items = mutableListOf<Any>()

        // A missing user and a user with a null id both count as signed out.
        val isSignedIn = UserSession.instance().current().user()?.id != null

        // Sync call-to-action is only shown while no account is signed in
        if (!isSignedIn) {
            items += SyncStatus
        }

        // The loaded SyncInfo is added whether or not a user is signed in.
        items += fetchSyncStatus()

        Tracker
                .getInstance()
                .refresh()

        // This is the only row built with highlighted = true; its action starts AboutActivity from
        // the fragment's context.
        items += SettingsItemSmall(R.drawable.ic_star_black_24dp, text(R.string.upgrade_to_premium), highlighted = true, action = {
            val context = requireContext()
            context.startActivity(Intent(context, AboutActivity::class.java))
        })

        items.addAll(listOf(
                SettingsItemSmall(R.drawable.ic_menu_repeat_theme_24dp, text(R.string.repeating_tasks), action = { navigateRepeatingTasks() }),
                SettingsItemSmall(R.drawable.ic_menu_alarm_theme_24dp, text(R.string.generic_reminders_title), action = { navigateReminders() }),
                SettingsItemSmall(R.drawable.ic_note_outline_black_24dp, text(R.string.unplanned_notes_screen_name), action = {
                    navigator?.navigate(UnplannedNotesScreen())
                }),
                SettingsItemSmall(R.drawable.ic_menu_tag_theme_24dp, text(R.string.settings_item_tag_title), action = { navigateTags() }),
                SettingsItemSmall(R.drawable.ic_menu_bookmark_border_theme_24dp, text(R.string.settings_item_bookmarks_title), action = { navigateBookmarks() }),
                SettingsItemSmall(R.drawable.calendar_blank_outline, text(R.string.settings_item_calendar_title), action = { navigateCalendar() }),
                SettingsItemSmall(R.drawable.ic_chart_bar_black_24dp, text(R.string.generic_statistics), action = {
                    navigator?.navigate(StatisticsScreen())
                }),
                SettingsItemSmall(R.drawable.ic_settings_black_24dp, text(R.string.timeline_option_settings_title), action = {
                    navigator?.navigate(SettingsScreen(false))
                })
        ))

        return items
    }

    /**
     * Only the CTA button's click is wired; it opens RegisterScreen through the navigator, and
     * nothing happens when navigator is null.
     */
    private fun setupSyncButton(view: View, syncStatus: SyncStatus) {
        view.findViewById<Button>(R.id.sync_cta).setOnClickListener {
            navigator?.navigate(RegisterScreen.create())
        }
    }

    private suspend fun fetchSyncStatus(): SyncInfo {
        return viewModel.load(requireContext().currentDate())
    }

    /**
     * The range is updated first so that the following load returns the SyncInfo for the new
     * range; both calls use the current date.
     */
    private suspend fun updateDateRange(start: Boolean): SyncInfo {
        viewModel.updateRange(start, requireContext().currentDate())
        return viewModel.load(requireContext().currentDate())
    }

    private fun applySettingsItem(view: View, settingsItem: SettingsItemSmall) {
        (view as TextView).apply {
            text = settingsItem.title.resolve(context)

            setCompoundDrawablesRelativeWithIntrinsicBounds(settingsItem.iconRes, 0, 0, 0)
            setDrawablePadding(context.dp(20))

            // The highlighted row uses colorSecondary and every other row uses primaryTextColor,
            // both resolved from the view's theme.
            applyTextColor(view.resolveColor(if (settingsItem.highlighted) R.attr.colorSecondary else R.attr.primaryTextColor))

            // The clicked TextView is passed to the row's action, and the actions built in
            // createItems navigate or start an activity.
            setOnClickListener {
                settingsItem.action(this)
            }
        }
    }

    private fun navigatePremium() {
        navigator?.navigate(PurchaseActions.newInstance())
    }

    private fun navigateBookmarks() {
        navigator?.navigate(BookmarksScreen())
    }

    private fun navigateCalendar() {
        navigator?.navigate(CalendarSyncScreen())
    }

    private fun navigateReminders() {
        navigator?.navigate(RemindersScreen())
    }

    private fun navigateRepeatingTasks() {
        navigator?.navigate(RepeatingTasksScreen())
    }

    private fun navigateTags() {
        navigator?.navigate(TagsSelectScreen())
    }

    override fun getScreenName(): String =
        "user page"
}
