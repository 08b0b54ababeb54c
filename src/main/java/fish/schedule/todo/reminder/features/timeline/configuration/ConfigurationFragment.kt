/*
 * Shows the timeline settings screen, either for the main timeline or for a widget when the
 * navigator is a WidgetTimelineConfigurationPath. onViewCreated wires the views and the view
 * model. onResume checks calendar availability and sends a Load action, and renderSettings draws
 * each loaded state the view model emits. Every control sends a TimelineSettingsAction carrying a
 * copied settings object and logs the change to Analytics. Many controls also put a
 * restart_timeline entry on EventBus.pending() or call EventBus.notifyChanged(), and onPause calls
 * EventBus.flush().
 */
package fish.schedule.todo.reminder.features.timeline.configuration

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.core.EventBus
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.features.calendar.sync.CalendarFeatureAvailability
import fish.schedule.todo.reminder.features.calendar.sync.CalendarSyncPath
import fish.schedule.todo.reminder.widgets.bottomsheet.MaterialBottomSheet
import fish.schedule.todo.reminder.widgets.onViewClick
import fish.schedule.todo.reminder.widgets.options.OptionsDialog
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import common.android.util.Debouncer
import toolkit.android.ui.findView
import lib.ui.extensions.pulse
import common.ui.util.themeColor
import toolkit.common.utils.themeColorWithAlpha
import toolkit.core.ui.visibleIf

class ConfigurationFragment : BaseFragment() {

    /**
     * Built in onViewCreated from the fragment context and queried again on every resume.
     */
    private lateinit var featureAvailability: CalendarFeatureAvailability
    /**
     * Stays false until the check in onResume assigns it. renderSettings reads it to enable the
     * calendar colour box and to choose the calendar row text and click target.
     */
    private var calendarAllowed = false

    /**
     * Localised labels read in onViewCreated. They must be set before formatDaysOption runs, which
     * happens only inside renderSettings and the pickers it opens.
     */
    private lateinit var valueNever: String
    private lateinit var valueAlways: String
    private lateinit var valueDays: String
    private lateinit var valueToday: String

    /**
     * Maps a day count to its label by value: -1 gives valueAlways, 0 gives valueNever, 1 gives
     * valueToday, and 7 passes 7 to String.format on the valueDays template. Any negative number
     * counts as Always, not just -1.
     */
    private fun formatDaysOption(days: Int): String = when {
        days < 0 -> valueAlways
        days == 0 -> valueNever
        days == 1 -> valueToday
        else -> valueDays.format(days)
    }

    private lateinit var viewModel: TimelineConfigurationViewModel

    private lateinit var root: View

    private lateinit var scrollView: ScrollView

    /**
     * Titles the screen with the widget settings string when opened through the widget path, and
     * with the timeline config title otherwise.
     */
    override fun getTitle(context: Context): String = if (navigator is WidgetTimelineConfigurationPath) {
        context.getString(R.string.widget_settings)
    } else {
        context.getString(R.string.timeline_config_screen_title)
    }

    /**
     * The screen name splits the same way, so the two entry points report different names.
     */
    override fun getScreenName(): String = if (navigator is WidgetTimelineConfigurationPath) {
        "twidget tconfig"
    } else {
        "configure timeline"
    }

    /**
     * Calendar access and settings are re-read on every resume rather than once, so a change in
     * availability made while away shows up on return.
     */
    override fun onResume() {
        super.onResume()

        // calendarAllowed is assigned before Load is sent. Load carries the widget id only for the
        // widget path and null otherwise.
        GlobalScope.launch {
            calendarAllowed = featureAvailability.isAvailable()
            viewModel.handle(
                TimelineSettingsAction.Load(
                    (navigator as? WidgetTimelineConfigurationPath)?.widgetId
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.configure_timeline_screen_layout, container, false)

    /**
     * featureAvailability, the labels and viewModel are lateinit, so they are all set here.
     * onResume, which the fragment lifecycle runs after this method, and every render then rely on
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        featureAvailability = CalendarFeatureAvailability(requireContext())

        ToolbarHelper.ComponentInjector.inject(this)

        // Requires scroll_root to be a ScrollView, otherwise the cast throws ClassCastException.
        // scrollView is used only for the highlight scroll.
        view.findViewById<View>(R.id.scroll_root)
            .also { scrollView = it as ScrollView }

        valueAlways = requireContext().getString(R.string.generic_always)
        valueNever = requireContext().getString(R.string.generic_never)
        valueDays = requireContext().getString(R.string.generic_days)
        valueToday = requireContext().getString(R.string.generic_today)

        // Rows that appear in this layout animate in, while rows that disappear vanish without
        // animation, for example the completed-checklists row that follows the checklist switch.
        view.findViewById<LinearLayout>(R.id.linear_root)
            .apply {
                val transition = LayoutTransition()
                transition.enableTransitionType(LayoutTransition.APPEARING)
                transition.disableTransitionType(LayoutTransition.DISAPPEARING)
                layoutTransition = transition
            }

        root = view
        snackbarDebounce = Debouncer(1000)

        // The view model is scoped to this fragment and built by
        // TimelineConfigurationViewModelFactory. The observer is bound to viewLifecycleOwner, and
        // null or not-yet-loaded states are skipped, which leaves the controls as inflated until a
        // loaded state arrives.
        viewModel = ViewModelProvider(this, TimelineConfigurationViewModelFactory())
            .get(TimelineConfigurationViewModel::class.java)
            .let {
                it.observe(viewLifecycleOwner) { state ->
                    if (state != null && state.isLoaded) {
                        renderSettings(state)
                    }
                }

                it
            }
    }

    /**
     * Shown in place of the events picker when calendar import is unavailable. Its call-to-action
     * closes the sheet and navigates to CalendarSyncPath.
     */
    private fun showCalendarImportDisabledSheet() {
        val view = MaterialBottomSheet.create(
            requireContext(),
            R.layout.calendar_import_disabled_content_bottomsheet
        )

        view.onViewClick(R.id.settings_cta) {
            view.dismiss()
            navigator?.navigate(CalendarSyncPath())
        }

        view.show()
    }

    /**
     * Bottom sheet with two rows. The row matching settings.dateDesc gets the secondary colour and
     * a trailing checkmark, so dateDesc true marks date_desc and false marks date_asc.
     */
    private fun showDateOrderSheet(state: TimelineState) {
        val selectedViewId = if (state.settings.dateDesc) {
            R.id.date_desc
        } else {
            R.id.date_asc
        }

        val primaryColor = requireContext().themeColor(R.attr.primaryTextColor)
        val selectedColor = requireContext().themeColor(R.attr.colorSecondary)

        // getDrawable may return null, in which case the selected row simply gets no icon.
        val checkmark = ContextCompat.getDrawable(requireContext(), R.drawable.ic_done_single_white_18dp)
            ?.apply { setTint(selectedColor) }

        val view = MaterialBottomSheet.create(
            requireContext(),
            R.layout.timeline_select_date_sort_content
        )

        // A row id missing from the inflated sheet is skipped by the safe call.
        listOf(
            R.id.date_desc,
            R.id.date_asc
        ).forEach { id ->
            view.findViewById<TextView>(id)?.let { textView ->
                textView.setTextColor(if (id == selectedViewId) selectedColor else primaryColor)

                if (id == selectedViewId) {
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        checkmark,
                        null
                    )
                }

                // Every row, including the one already selected, dismisses the sheet and sends
                // DateDirection, which is true only for date_desc. Unlike the option dialogs,
                // there is no same-value check here.
                textView.setOnClickListener {
                    view.dismiss()

                    viewModel.handle(
                        TimelineSettingsAction.DateDirection(id == R.id.date_desc)
                    )
                }
            }
        }

        view.show()
    }

    /**
     * Offers 0, 1, 7 and 30 days of calendar events with no Always option, and preselects the
     * stored calendarDays.
     */
    private fun showEventsOptionsSheet(state: TimelineState) {
        val options = listOf(
            0,
            1,
            7,
            30
        ).map {
            OptionsDialog.ReminderOption(it, formatDaysOption(it))
        }

        OptionsDialog.OptionDialog.show(
            context = requireContext(),
            title = getString(R.string.timeline_config_option_events),
            options = options,
            currentValue = state.settings.calendarDays
        ) {
            // Picking the current value does nothing. A different value sends the updated
            // settings, logs show_events with enabled false only for 0, and puts restart_timeline.
            if (it.value != state.settings.calendarDays) {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(
                        state.settings.copy(calendarDays = it.value)
                    )
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_events",
                        it.value != 0,
                        it.value.toString()
                    )
                )

                EventBus
                    .pending()
                    .put(
                        "restart_timeline",
                        EventParams.of(
                            true
                        )
                    )
            }
        }
    }

    /**
     * Builds the sort rows at runtime, one TextView per listed TimelineSortOption: timestamp
     * ascending, timestamp descending, priority descending, then priority ascending.
     */
    private fun showItemOrderSheet(state: TimelineState) {
        val inflater = LayoutInflater.from(requireContext())

        val primaryColor = requireContext().themeColor(R.attr.primaryTextColor)
        val selectedColor = requireContext().themeColor(R.attr.colorSecondary)

        val checkmark = ContextCompat.getDrawable(requireContext(), R.drawable.ic_done_single_white_18dp)
            ?.apply { setTint(selectedColor) }

        val view = MaterialBottomSheet.create(
            requireContext(),
            R.layout.timeline_select_sort_content
        )

        // Each row is inflated with attachToRoot false and then added by hand, so inflate returns
        // the row itself and the cast to TextView holds. With attachToRoot true it would return
        // the container.
        view.findViewById<LinearLayout>(R.id.sort_container)?.let { container ->
            listOf(
                TimelineSortOption.TIMESTAMP_ASC,
                TimelineSortOption.TIMESTAMP_DESC,
                TimelineSortOption.PRIORITY_DESC,
                TimelineSortOption.PRIORITY_ASC
            ).forEach { sortOption ->
                (inflater.inflate(R.layout.bottomsheet_sort_option_item_layout, container, false) as TextView)
                    .also { container.addView(it) }
                    .apply {
                        // Colour and checkmark follow the same rule as the date sheet, matched
                        // against settings.sortOption. A tap always dismisses and sends
                        // SortOption, even for the current option.
                        text = sortOption.getLabel(requireContext())
                        setTextColor(if (sortOption == state.settings.sortOption) {
                            selectedColor
                        } else {
                            primaryColor
                        })

                        if (sortOption == state.settings.sortOption) {
                            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, checkmark, null)
                        }

                        setOnClickListener {
                            view.dismiss()

                            viewModel.handle(
                                TimelineSettingsAction.SortOption(sortOption)
                            )
                        }
                    }
            }
        }

        view.show()
    }

    /**
     * Works like the events dialog, but adds -1, shown as Always through formatDaysOption. The
     * change is logged as show_reminder, where 0 logs enabled false and -1 logs true with the
     * value "-1".
     */
    private fun showReminderOptionsSheet(state: TimelineState) {
        val options = listOf(
            0,
            1,
            7,
            30,
            -1
        ).map {
            OptionsDialog.ReminderOption(it, formatDaysOption(it))
        }

        OptionsDialog.OptionDialog.show(
            context = requireContext(),
            title = getString(R.string.timeline_config_option_reminder),
            options = options,
            currentValue = state.settings.reminderDays
        ) {
            if (it.value != state.settings.reminderDays) {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(
                        state.settings.copy(reminderDays = it.value)
                    )
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_reminder",
                        it.value != 0,
                        it.value.toString()
                    )
                )

                EventBus
                    .pending()
                    .put(
                        "restart_timeline",
                        EventParams.of(
                            true
                        )
                    )
            }
        }
    }

    /**
     * Offers 1, 7, 30 and -1. Because 0 is never offered, the logged enabled flag is fixed at
     * true. A value equal to repeatingTasksDays is ignored; any other value is sent, logged and
     * followed by restart_timeline.
     */
    private fun showRepeatingTasksSheet(state: TimelineState) {
        val options = listOf(
            1,
            7,
            30,
            -1
        ).map {
            OptionsDialog.ReminderOption(it, formatDaysOption(it))
        }

        OptionsDialog.OptionDialog.show(
            context = requireContext(),
            title = getString(R.string.timeline_config_option_repeating_tasks),
            options = options,
            currentValue = state.settings.repeatingTasksDays
        ) {
            if (it.value != state.settings.repeatingTasksDays) {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(
                        state.settings.copy(repeatingTasksDays = it.value)
                    )
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_repeating_tasks",
                        true,
                        it.value.toString()
                    )
                )

                EventBus
                    .pending()
                    .put(
                        "restart_timeline",
                        EventParams.of(
                            true
                        )
                    )
            }
        }
    }

    /**
     * Runs for every loaded state and reassigns every listener, so each listener captures this
     * call's settings and builds its update with copy. For example, tapping tags after a render
     * with tags false sends settings with tags true and every other field as in that snapshot.
     */
    private fun renderSettings(state: TimelineState) {
        val settings = state.settings

        // CompoundButton toggles itself before the click listener runs, so view.isChecked already
        // holds the new value when it is copied into the settings.
        root.findViewById<CheckBox>(R.id.config_tags).let { view ->
            view.isChecked = settings.tags

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(tags = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_tags",
                        view.isChecked
                    )
                )
            }
        }

        root.findViewById<CheckBox>(R.id.config_timestamp).let { view ->
            view.isChecked = settings.timestamp

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(timestamp = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_timestamp",
                        view.isChecked
                    )
                )
            }
        }

        root.findViewById<CheckBox>(R.id.config_calendar_color).let { view ->
            view.isChecked = settings.calendarColor
            // Calendar colour can be changed only when calendar access is available and events
            // cover at least one day. With calendarDays 0 (Never) the box is disabled but keeps
            // its checked state.
            view.isEnabled = calendarAllowed && settings.calendarDays > 0

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(calendarColor = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_calendar_event_color",
                        view.isChecked
                    )
                )
            }
        }

        // Checklist changes also put restart_timeline, whereas tags, timestamp, calendar colour
        // and description only send the update and log it.
        root.findViewById<CompoundButton>(R.id.config_checklist).let { view ->
            view.isChecked = settings.checklist

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(checklist = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_checklists",
                        view.isChecked
                    )
                )

                EventBus
                    .pending()
                    .put(
                        "restart_timeline",
                        EventParams.of(
                            true
                        )
                    )
            }
        }

        root
            .findViewById<CompoundButton>(R.id.config_completed_checklist)
            .let { view ->
                view.isChecked = settings.completedChecklist
                // Enabled and shown only while checklists are on in the rendered settings. It
                // follows the snapshot, not the checklist switch's live state, until the next
                // loaded state is rendered.
                view.isEnabled = settings.checklist
                view.visibleIf(settings.checklist)

                view.setOnClickListener {
                    viewModel.handle(
                        TimelineSettingsAction.UpdateSettings(settings.copy(completedChecklist = view.isChecked))
                    )

                    Analytics.log(
                        AnalyticsEvents.settingChanged(
                            "show_completed_checklists",
                            view.isChecked
                        )
                    )

                    EventBus
                        .pending()
                        .put(
                            "restart_timeline",
                            EventParams.of(
                                true
                            )
                        )
                }
            }

        root.findViewById<CheckBox>(R.id.config_description).let { view ->
            view.isChecked = settings.description

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(description = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_description",
                        view.isChecked
                    )
                )
            }
        }

        root.findViewById<CompoundButton>(R.id.config_notes).let { view ->
            view.isChecked = settings.notes

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(notes = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_notes",
                        view.isChecked
                    )
                )

                EventBus
                    .pending()
                    .put(
                        "restart_timeline",
                        EventParams.of(
                            true
                        )
                    )
            }
        }

        // The tasks switch is logged as show_completed_tasks. It and the empty-dates switch call
        // EventBus.notifyChanged() instead of putting restart_timeline.
        root.findViewById<CompoundButton>(R.id.config_tasks).let { view ->
            view.isChecked = settings.tasks

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(tasks = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_completed_tasks",
                        view.isChecked
                    )
                )

                EventBus.notifyChanged()
            }
        }

        // Empty dates and timeline cards are hidden for the widget path, but they are still
        // checked from the settings and still get listeners.
        root.findViewById<CompoundButton>(R.id.config_empty_dates).let { view ->
            view.visibleIf(navigator !is WidgetTimelineConfigurationPath)
            view.isChecked = settings.emptyDates

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(settings.copy(emptyDates = view.isChecked))
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_empty_dates",
                        view.isChecked
                    )
                )

                EventBus.notifyChanged()
            }
        }

        // The summary reuses formatDaysOption, so repeatingTasksDays 7 shows the days template
        // filled with 7 and -1 shows Always.
        root.findViewById<View>(R.id.repeating_task_container).let { view ->
            view.findViewById<TextView>(R.id.repeating_task_value)
                .text = formatDaysOption(settings.repeatingTasksDays)

            view.setOnClickListener {
                showRepeatingTasksSheet(state)
            }
        }

        root.findViewById<View>(R.id.reminder_container).let { view ->
            view.findView<TextView>(R.id.reminder_value)
                .text = formatDaysOption(settings.reminderDays)

            view.setOnClickListener {
                showReminderOptionsSheet(state)
            }
        }

        root.findViewById<CompoundButton>(R.id.config_timeline_cards).let { view ->
            view.visibleIf(navigator !is WidgetTimelineConfigurationPath)
            view.isChecked = settings.cards

            view.setOnClickListener {
                viewModel.handle(
                    TimelineSettingsAction.UpdateSettings(
                        settings.copy(cards = view.isChecked)
                    )
                )

                Analytics.log(
                    AnalyticsEvents.settingChanged(
                        "show_cards",
                        view.isChecked
                    )
                )

                EventBus
                    .pending()
                    .put(
                        "restart_timeline",
                        EventParams.of(
                            true
                        )
                    )
            }
        }

        // Without calendar access the row opens the disabled sheet instead of the picker. Its
        // summary is forced to 0, so it reads Never whatever calendarDays holds.
        root.findViewById<View>(R.id.calendar_container).let { view ->
            view.setOnClickListener {
                if (!calendarAllowed) {
                    showCalendarImportDisabledSheet()
                    return@setOnClickListener
                }

                showEventsOptionsSheet(state)
            }

            val days = if (calendarAllowed) {
                settings.calendarDays
            } else {
                0
            }

            view.findView<TextView>(R.id.calendar_value)
                .text = formatDaysOption(days)
        }

        root.findViewById<View>(R.id.date_order_container).let { view ->
            view.setOnClickListener {
                showDateOrderSheet(state)
            }
        }

        // dateDesc true shows sort_new_old and false shows sort_old_new. This matches the row the
        // date sheet marks as selected.
        root.findViewById<TextView>(R.id.date_order)
            .setText(
                if (state.settings.dateDesc) {
                    R.string.sort_new_old
                } else {
                    R.string.sort_old_new
                }
            )

        root.findViewById<View>(R.id.item_order_container).let { view ->
            view.setOnClickListener {
                showItemOrderSheet(state)
            }
        }

        root.findViewById<TextView>(R.id.item_order)
            .text = state.settings.sortOption.getLabel(requireContext())

        // Scroll to and highlight the option the path points at, only the first time
        (navigator as? TimelineConfigurationPath)?.let { path ->
            val viewId = path.highlightViewId

            // highlighted is stored on the path object, so later renders of new states skip this
            // block. It is also set when the id is not found in the layout, so a missing view is
            // not retried.
            if (viewId != null && !path.highlighted) {
                val view = root.findViewById<View>(viewId)

                if (view != null) {
                    // Runs on the main dispatcher within the view lifecycle scope, so the scroll
                    // and styling touch views on the UI thread. The work is cancelled if the view
                    // is destroyed during the 600 ms delay.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        delay(600)
                        // Targets a scroll offset 24 pixels short of the view's y, which leaves a
                        // small gap above the highlighted row.
                        scrollView.smoothScrollTo(0, view.y.toInt() - 24)

                        view.pulse()
                        // After the pulse, the background stays tinted with the secondary theme
                        // colour at alpha 80, and nothing in this class clears it.
                        view.setBackgroundColor(requireContext().themeColorWithAlpha(R.attr.colorSecondary, 80))
                    }
                }

                path.highlighted = true
            }
        }
    }

    /**
     * Assigned in onViewCreated and cancelled in onDestroyView, so each created view gets its own
     * instance.
     */
    private lateinit var snackbarDebounce: Debouncer

    override fun onDestroyView() {
        super.onDestroyView()

        snackbarDebounce.cancel()
    }

    override fun onPause() {
        super.onPause()

        // Each pause calls EventBus.flush(), after any restart_timeline entries the listeners put
        // on EventBus.pending() while the screen was open.
        EventBus.flush()
    }
}
