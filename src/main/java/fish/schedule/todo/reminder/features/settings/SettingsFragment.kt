/*
 * Shows the settings screen as one flat, mixed list in a RecyclerView: section headers, clickable
 * icon rows, a sync prompt or account row, and footer rows for the bottom edge, the app version
 * and social links. onViewCreated registers one layout and binder per item class with an
 * ItemAdapter. onResume rebuilds the whole list through loadItems, so the adapter and
 * journeyLogger must already be set by then. On tablets a two-column grid places icon rows side by
 * side, and every other row spans both columns. Row clicks move to sub-screens through navigator,
 * run share, rate or link actions, or open the language picker, which restarts the activity.
 */
package fish.schedule.todo.reminder.features.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.UpdateDispatcher
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.billing.premium.status.PremiumStatus
import fish.schedule.todo.reminder.features.purchases.PurchaseActions
import fish.schedule.todo.reminder.features.settings.backup.platform.CloudBackupScreen
import fish.schedule.todo.reminder.features.settings.data.DataSettingsScreen
import fish.schedule.todo.reminder.features.settings.date.DateSettingsScreen
import fish.schedule.todo.reminder.features.settings.language.LanguageSelector
import fish.schedule.todo.reminder.features.settings.notifications.NotificationSettingsScreen
import fish.schedule.todo.reminder.features.settings.task.TaskSettingsScreen
import fish.schedule.todo.reminder.features.settings.themes.ThemeScreens
import fish.schedule.todo.reminder.features.user.SyncStatus
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.account.AccountScreen
import fish.schedule.todo.reminder.features.user.journey.JourneyLogger
import fish.schedule.todo.reminder.features.user.journey.JourneyLoggerProvider
import fish.schedule.todo.reminder.features.user.register.RegisterScreen
import fish.schedule.todo.reminder.util.DayListFactory
import fish.schedule.todo.reminder.util.DelayedRunner
import fish.schedule.todo.reminder.util.FirstDayOfWeek
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.RecyclerHelper
import fish.schedule.todo.reminder.widgets.ViewHelper
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import common.ui.util.DimensionUtils
import common.ui.util.ThemeUtils
import toolkit.core.ui.TextResolver
import common.ui.util.ViewExtensions
import common.ui.util.ViewUtils

class SettingsFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; it is read only after that.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Set near the end of onViewCreated; the tablet span lookup, the divider filter and loadItems
     * all read it, so using it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ItemAdapter


    /**
     * Set in onCreate, which runs before onResume, so it is ready when loadItems calls
     * buildSettingsSection.
     */
    private lateinit var journeyLogger: JourneyLogger

    /**
     * The id must name a view inside view, or the findViewById result cannot take a listener.
     */
    private fun setLinkClickListener(view: View, id: Int, url: String) {
        view.findViewById<View>(id).setOnClickListener { DayListFactory.openUrl(requireContext(), url) }
    }

    /**
     * objects is the adapter's whole list, so the row at position must be a SettingsSection, as
     * its registration in onViewCreated requires.
     */
    private fun bindSectionHeader(view: View, objects: List<Any>, position: Int) {
        val textView = view as TextView

        val section = objects[position] as SettingsSection
        textView.text = TextResolver.resolve(section.title, textView.context)
    }

    /**
     * Every step runs on each bind, so a recycled TextView gets the new item's text, icon, tint
     * and click handler. Highlighted rows are tinted with colorSecondary and all others with
     * primaryTextColor. The start icon is scaled to 20dp.
     */
    private fun bindSettingsItem(view: View, item: SettingsItemSmall) {
        val itemView = view as TextView
        itemView.text = TextResolver.resolve(item.title, itemView.context)
        itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
        ViewHelper.setIconSize(itemView, DimensionUtils.dp(itemView.context, 20))
        ViewExtensions.tint(itemView, ThemeUtils.resolveColor(view, if (item.isHighlighted) R.attr.colorSecondary else R.attr.primaryTextColor))
        view.setOnClickListener { item.onClick(itemView) }
    }

    /**
     * Each of the six link views opens its own fixed URL through DayListFactory.openUrl.
     */
    private fun bindSocialLinks(view: View, social: SettingsSocial) {
        setLinkClickListener(view, R.id.website, "https://app.example")
        setLinkClickListener(view, R.id.blog, "https://app.example/blog")
        setLinkClickListener(view, R.id.facebook, "https://facebook.com/example.app")
        setLinkClickListener(view, R.id.twitter, "https://twitter.com/ExampleApp")
        setLinkClickListener(view, R.id.instagram, "https://instagram.com/example.app")
        setLinkClickListener(view, R.id.reddit, "https://reddit.com/r/exampleapp")
    }

    private fun bindSyncStatus(view: View, status: SyncStatus) {
        // If the fragment has no navigator, the safe call skips navigation and the button does
        // nothing.
        view.findViewById<Button>(R.id.sync_cta).setOnClickListener { navigator?.navigate(RegisterScreen.createPath()) }
    }

    /**
     * The title string is formatted with the app name. Each row's lambda runs on click: share,
     * rate, feedback and user guide send an analytics event before acting, while privacy policy
     * and translations act at once.
     */
    private fun buildAboutSection(): SettingsSection {
        return SettingsSection(
            TextResolver.plain(requireContext().getString(
                R.string.about_section_title,
                requireContext().getString(R.string.app_name)
            )), listOf(
            SettingsItemSmall(
                R.drawable.ic_thumb_up_outline_black_24dp, TextResolver.string(R.string.banner_share_app_title)
            ) {
                Analytics.track(AnalyticsEvents.shareApp())
                DayListFactory.shareApp(requireContext())
            }, SettingsItemSmall(
                R.drawable.ic_star_black_24dp, TextResolver.string(R.string.banner_rate_app_cta)
            ) {
                Analytics.track(AnalyticsEvents.rateApp())
                DayListFactory.rateApp(requireContext())
            }, SettingsItemSmall(
                R.drawable.ic_security_black_24dp, TextResolver.string(R.string.about_item_privacy_policy_title)
            ) {
                DayListFactory.openPrivacyPolicy(
                    requireContext()
                )
            }, SettingsItemSmall(
                R.drawable.ic_bug_report_black_24dp, TextResolver.string(R.string.about_item_feedback_title)
            ) {
                Analytics.track(AnalyticsEvents.feedback())
                DayListFactory.sendFeedback(requireContext())
            }, SettingsItemSmall(
                R.drawable.ic_help_black_24dp, TextResolver.string(R.string.about_item_user_guide_title)
            ) {
                Analytics.track(AnalyticsEvents.userGuide())
                DayListFactory.openUserGuide(requireContext())
            }, SettingsItemSmall(
                R.drawable.ic_earth_black_24dp, TextResolver.string(R.string.community_translation_title)
            ) { DayListFactory.openTranslations(requireContext()) })
        )
    }

    private fun buildSettingsSection(): SettingsSection {
        // This runs on every list rebuild, so a visit is logged on each onResume.
        journeyLogger.logVisit()
        // The premium, language and cloud backup entries are built but not put into the list
        if (PremiumStatus.get().canUpgrade()) {
            SettingsItemSmall(
                R.drawable.ic_star_black_24dp, TextResolver.string(R.string.upgrade_to_premium), true
            ) { openPurchases(true) }
        } else {
            SettingsItemSmall(
                R.drawable.ic_star_black_24dp, TextResolver.string(R.string.generic_premium)
            ) { openPurchases(false) }
        }
        // Themes is the first entry of the section list.
        val themesItem = SettingsItemSmall(
            R.drawable.ic_menu_palette_theme_24dp, TextResolver.string(R.string.generic_themes_title)
        ) { this.openThemeSettings() }
        SettingsItemSmall(
            R.drawable.ic_translate_theme_24dp, TextResolver.string(R.string.generic_select_language)
        ) { this.showLanguageSelector() }
        val items = mutableListOf<Any>(
            themesItem,
            SettingsItemSmall(
                R.drawable.calendar_blank_outline, TextResolver.string(R.string.date_time_settings_screen_title)
            ) { this.openDateSettings() },
            SettingsItemSmall(
                R.drawable.ic_calendar_check_black_24dp, TextResolver.string(R.string.task_settings_screen_title)
            ) { this.openTaskSettings() },
            SettingsItemSmall(
                R.drawable.ic_notifications_active_black_24dp,
                TextResolver.string(R.string.settings_item_customize_notifications_title)
            ) { this.openNotificationSettings() })
        // The safe cast gives null when navigator is not a SettingsPath, and that null takes the
        // same branch as a disabled path.
        val path: SettingsPath? = this.navigator as? SettingsPath
        if (path == null || !path.isEnabled) {
            SettingsItemSmall(
                R.drawable.ic_backup_black_24dp, TextResolver.string(R.string.settings_item_cloud_backup_title)
            ) { this.openCloudBackup() }
            // The data settings row is appended only in that branch. An enabled SettingsPath
            // navigator gets four rows, and any other navigator gets five.
            items.addAll(
                listOf(
                    SettingsItemSmall(
                        R.drawable.ic_menu_export_theme_24dp, TextResolver.string(R.string.settings_item_data_title)
                    ) { this.openDataSettings() })
            )
        }
        // The returned section carries its rows, but loadItems places the header and those rows
        // side by side in the flat list, not nested.
        return SettingsSection(TextResolver.string(R.string.settings_section_title), items)
    }

    private fun openPurchases(upgrade: Boolean) {
        navigator?.navigate(PurchaseActions.purchasesScreen(upgrade))
    }

    private fun openCloudBackup() {
        this.navigator?.navigate(CloudBackupScreen())
    }

    private fun openNotificationSettings() {
        this.navigator?.navigate(NotificationSettingsScreen())
    }

    private fun openDataSettings() {
        this.navigator?.navigate(DataSettingsScreen())
    }

    private fun openDateSettings() {
        this.navigator?.navigate(DateSettingsScreen())
    }

    private fun openTaskSettings() {
        this.navigator?.navigate(TaskSettingsScreen())
    }

    private fun openThemeSettings() {
        this.navigator?.navigate(ThemeScreens.themeSettings())
    }

    private fun loadItems() {
        val items = mutableListOf<Any>()
        // No session, or a session without a user, yields the SyncStatus.idle marker. A signed-in
        // user yields an account row that opens AccountScreen.
        val status: Any = UserSession.instance.current().let {
            if (it?.user() == null) {
                SyncStatus.idle
            } else {
                SettingsItemSmall(R.drawable.ic_account_circle_black_24dp, TextResolver.string(R.string.account_page_screen_title)) {
                    navigator?.navigate(AccountScreen())
                }
            }
        }
        val isSyncStatus = status is SyncStatus
        // A sync marker goes above the settings header. The account row is added after the header,
        // so it becomes the section's first row.
        if (isSyncStatus) {
            items.add(status)
        }
        val section = buildSettingsSection()
        items.add(section)
        if (!isSyncStatus) {
            items.add(status)
        }
        // Signed out and five settings rows gives idle, header, themes, date, task, notifications,
        // data, about header, six about rows, then SettingsBottom, SettingsBottom,
        // SettingsAppVersion and SettingsSocial, which is 21 entries.
        items.addAll(section.items)
        val about = buildAboutSection()
        items.add(about)
        items.addAll(about.items)
        items.add(SettingsBottom)
        items.addAll(listOf(SettingsBottom, SettingsAppVersion, SettingsSocial))
        // The whole list is replaced on each call, so premium and sign-in changes show after
        // returning to this screen.
        adapter.setItems(items)
    }

    private fun showLanguageSelector() {
        // The callback gets null when no locale is chosen.
        LanguageSelector.show(requireContext()) { selectedLocale ->
            if (selectedLocale == null) {
                Logger.log { "null locale. default to system locale." }
            }

            // A null choice falls back to FirstDayOfWeek.defaultLocale for this context.
            val locale = selectedLocale ?: FirstDayOfWeek.defaultLocale(requireContext())
            // After 300 ms the updates are dispatched first, then the app locale is set, then
            // MainActivity restarts so the new locale is applied.
            DelayedRunner.runAfter(300) {
                Logger.log { "Dispatch updates for locale $locale" }
                UpdateDispatcher.dispatch()
                ReflogApp.instance.setLocale(locale)
                MainActivity.restart(requireActivity(), true)
            }
        }
    }

    /**
     * "settings" is the name this screen reports through getScreenName.
     */
    override fun getScreenName() = "settings"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.settings_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerview)
        ToolbarHelper.ComponentInjector.inject(this)
        // Tablets get a two-span grid, and phones get a single-column list.
        if (ViewUtils.isTablet(requireContext())) {
            val layoutManager = GridLayoutManager(requireContext(), 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // An icon row takes one span, so two share a line. Headers, the sync row and
                    // footers take both spans. The adapter is read lazily here, after it has been
                    // assigned below.
                    return if (adapter.getItem(position) is SettingsItemSmall) 1 else 2
                }
            }
            recyclerView.layoutManager = layoutManager
        } else {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
        // Each entry maps an item class to its layout and binder; ItemAdapter uses these to choose
        // how each list element is inflated and bound.
        val adapterItems = listOf(
            AdapterItemFactory.create(
                R.layout.settings_section_header_layout,
                SettingsSection::class,
                ::bindSectionHeader
            ),
            AdapterItemFactory.create(
                R.layout.settings_small_item_layout,
                SettingsItemSmall::class
            ) { view, objects, position ->
                val item = objects[position] as SettingsItemSmall
                // The cast holds because this binder is registered for SettingsItemSmall.
                bindSettingsItem(view, item)
            },
            SettingsSpacer.create(),
            AdapterItemFactory.create(
                R.layout.settings_section_bottom_layout,
                SettingsBottom::class
            ) { _, _, _ -> },
            AdapterItemFactory.create(
                R.layout.settings_screen_app_name_layout,
                SettingsAppVersion::class
            ) { view, _, _ ->
                val textView = view as TextView
                // The version line is the settings_app_version string filled with the app name and
                // the fixed "0.8.7".
                textView.text =
                    requireContext().getString(R.string.settings_app_version, requireContext().getString(R.string.app_name), "0.8.7")
            },
            AdapterItemFactory.create(
                R.layout.settings_social_layout,
                SettingsSocial::class
            ) { view, objects, position ->
                val social = objects[position] as SettingsSocial
                // The SettingsSocial row wires its six link views.
                bindSocialLinks(view, social)
            },
            AdapterItemFactory.create(
                R.layout.user_page_sync_item_layout,
                SyncStatus::class
            ) { view, objects, position ->
                val status = objects[position] as SyncStatus
                // The SyncStatus row only wires the register button.
                bindSyncStatus(view, status)
            })
        adapter = ItemAdapter(adapterItems)
        recyclerView.adapter = this.adapter
        // The predicate passed with 1 is true for every row that is not a SettingsItemSmall.
        // RecyclerHelper decides how that predicate is applied to the dividers.
        RecyclerHelper.setDividerFilter(recyclerView, 1) { position -> adapter.getItem(position) !is SettingsItemSmall }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.settings_screen_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The logger must be set here, before onResume calls buildSettingsSection.
        journeyLogger = JourneyLoggerProvider.get()
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every resume, not once at creation, so account, premium and
        // navigator state are read fresh.
        loadItems()
    }
}
