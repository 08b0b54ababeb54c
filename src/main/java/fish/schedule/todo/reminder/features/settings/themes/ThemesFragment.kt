/*
 * Renders the theme settings screen from ThemesState and sends the user's choices back to
 * ThemesViewModel as actions. States arrive through observeState and are drawn by renderState,
 * which shows either the single-theme row or the day and night rows, plus the night start and end
 * times in the time-based mode. Tapping a theme row navigates with a ThemeSelectionEvent, while
 * the mode and time rows open dialogs whose results are dispatched as ModeChanged or TimeChanged.
 * The activity is recreated when a ThemeChanged event arrives, or when a later state maps to a
 * different theme than the one before it. The freemium quota message is refreshed and reattached
 * on every resume.
 */
package fish.schedule.todo.reminder.features.settings.themes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.widgets.FreeQuotaMessageComponent
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.features.settings.themes.ThemeType.SINGLE
import fish.schedule.todo.reminder.features.settings.themes.ThemeType.TIME_DAY_NIGHT
import fish.schedule.todo.reminder.features.timeline.TimelineDateFormat
import fish.schedule.todo.reminder.widgets.LazyViewStub
import fish.schedule.todo.reminder.widgets.options.OptionsDialog
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.ReminderOption
import fish.schedule.todo.reminder.widgets.pickers.TimePicker
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import org.threeten.bp.LocalTime
import toolkit.android.ui.setVisible
import common.android.util.setVisibleById

/**
 * Holds no theme data of its own beyond currentMode; every redraw is driven by the state the view
 * model emits.
 */
class ThemesFragment : BaseFragment() {

    private lateinit var viewModel: ThemesViewModel
    private lateinit var featureGuard: FeatureGuard
    private lateinit var freemiumMessageHelper: FreemiumMessageHelper
    private lateinit var freeTrialComponent: FreeTrialComponent
    private lateinit var freeQuotaMessageComponent: LazyViewStub<FreeQuotaMessageComponent>
    /**
     * Last theme produced by ThemeMapper in renderState; it stays null until the first render, so
     * the first state only records the theme and never triggers a recreate.
     */
    private var currentMode: AppTheme? = null

    /**
     * Set in onViewCreated; renderState finds every view through it, so no state may be rendered
     * before the view exists.
     */
    private lateinit var root: View

    override fun getTitle(context: Context): String = context.getString(R.string.generic_themes_title)

    override fun getScreenName(): String =
        "theme settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before any view exists, because renderState and onResume both read
        // featureGuard and freemiumMessageHelper and these lateinit fields must be set by then.
        featureGuard = FeatureGuard.create(requireContext())
        freeTrialComponent = FreeTrialComponent(requireContext())
        freemiumMessageHelper = FreemiumMessageHelper(
            featureGuard,
            freeTrialComponent,
            FeatureType.THEMES)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.inject(this)

        root = view
        // Handed to freemiumMessageHelper.attach on each resume.
        freeQuotaMessageComponent = LazyViewStub(view, R.id.free_quota_stub, R.id.free_quota)

        viewModel = ViewModelProvider(this, ThemesViewModelFactory())
            .get(ThemesViewModel::class.java)

        // Null states are skipped; only a non-null state is rendered.
        viewModel.observeState(viewLifecycleOwner) {
            if (it != null) {
                renderState(it)
            }
        }

        // A ThemeChanged event recreates the activity unconditionally, unlike the comparison in
        // renderState, which needs a previous theme.
        addSubscription(viewModel.subscribe { event ->
            if (event is ThemesEvent.ThemeChanged) {
                requireActivity().recreate()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.themes_screen_layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The helper is refreshed before it is attached, so the attached message reflects the
        // current quota.
        freemiumMessageHelper.refresh()
        setupFreemiumMessage()
    }

    private fun renderState(state: ThemesState) {
        val theme = ThemeMapper.map(state, requireContext())
        // The same flag is passed to ThemeFormatter for all three theme names.
        val isMonetizationRestricted = !featureGuard.isAllowed(FeatureType.THEMES)

        // The effective theme changed, so the activity has to be rebuilt to apply it
        if (currentMode != null && theme != currentMode) {
            requireActivity().recreate()
        }
        // Updated after the comparison, even when a recreate was requested, so the next state is
        // compared against this one.
        currentMode = theme

        val modeContainer = root.findViewById<View>(R.id.mode_container)
        // Each click listener captures the state of this render; every render replaces the
        // listeners, so a click always acts on the latest state drawn.
        modeContainer.setOnClickListener { showModePicker(state) }
        val modeNameView = root.findViewById<TextView>(R.id.theme_mode)
        modeNameView.setText(state.mode.labelRes)

        val singleContainer = root.findViewById<View>(R.id.single_theme_container)
        singleContainer.setOnClickListener { selectAllTheme(state) }
        // SINGLE shows only the single row, and any other mode shows the day and night rows
        // instead; the header and time rows appear only in TIME_DAY_NIGHT, which therefore shows
        // the day, night, header, start and end rows together.
        singleContainer.setVisible(state.mode == SINGLE)

        val singleNameView = root.findViewById<TextView>(R.id.single_theme)
        singleNameView.text = ThemeFormatter.format(state.singleTheme, requireContext(), isMonetizationRestricted)
        root.setVisibleById(R.id.single_theme_divider, state.mode == SINGLE)

        val dayContainer = root.findViewById<View>(R.id.day_theme_container)
        dayContainer.setVisible(state.mode != SINGLE)
        dayContainer.setOnClickListener { selectDayTheme(state) }
        val dayNameView = root.findViewById<TextView>(R.id.day_theme)
        dayNameView.text = ThemeFormatter.format(state.dayTheme, requireContext(), isMonetizationRestricted)
        root.setVisibleById(R.id.day_theme_divider, state.mode != SINGLE)

        val nightContainer = root.findViewById<View>(R.id.night_theme_container)
        nightContainer.setVisible(state.mode != SINGLE)
        nightContainer.setOnClickListener { selectNightTheme(state) }
        val nightNameView = root.findViewById<TextView>(R.id.night_theme)
        nightNameView.text = ThemeFormatter.format(state.nightTheme, requireContext(), isMonetizationRestricted)
        root.setVisibleById(R.id.night_theme_divider, state.mode != SINGLE)

        val nightTimeStartContainer = root.findViewById<View>(R.id.night_time_start_container)
        nightTimeStartContainer.setOnClickListener {
            // The start picker keeps the captured end time, so for a range of 22:00 to 07:00,
            // picking 23:30 dispatches 23:30 to 07:00.
            pickTime(state.timeRange.first) { time ->
                viewModel.dispatch(ThemesAction.TimeChanged(time to state.timeRange.second))
            }
        }
        nightTimeStartContainer.setVisible(state.mode == TIME_DAY_NIGHT)

        val nightTimeEndContainer = root.findViewById<View>(R.id.night_time_end_container)
        nightTimeEndContainer.setOnClickListener {
            // Mirrors the start picker: the captured start time is kept and only the end time is
            // replaced.
            pickTime(state.timeRange.second) { time ->
                viewModel.dispatch(ThemesAction.TimeChanged(state.timeRange.first to time))
            }
        }
        nightTimeEndContainer.setVisible(state.mode == TIME_DAY_NIGHT)

        val timeStartView = root.findViewById<TextView>(R.id.night_time_start)
        timeStartView.text = TimelineDateFormat.format(state.timeRange.first)
        val timeEndView = root.findViewById<TextView>(R.id.night_time_end)
        timeEndView.text = TimelineDateFormat.format(state.timeRange.second)

        root.findViewById<View>(R.id.night_time_header).setVisible(state.mode == TIME_DAY_NIGHT)
        root.setVisibleById(R.id.night_time_divider, state.mode == TIME_DAY_NIGHT)

        // Exactly one of the two dots is shown, chosen by isDark of the mapped theme rather than
        // by the mode.
        root.setVisibleById(R.id.day_dot, !theme.isDark)
        root.setVisibleById(R.id.night_dot, theme.isDark)
    }

    private fun setupFreemiumMessage() {
        freemiumMessageHelper.attach(this, freeQuotaMessageComponent)
    }

    private fun selectAllTheme(state: ThemesState) {
        // When navigator() returns null, the tap does nothing.
        navigator()?.navigate(ThemeSelectionEvent(
            themeTarget = ThemeScope.ALL.key,
            selectedThemeId = state.singleTheme.id))
    }

    private fun selectDayTheme(state: ThemesState) {
        navigator()?.navigate(ThemeSelectionEvent(
            themeTarget = ThemeScope.DAY.key,
            selectedThemeId = state.dayTheme.id))
    }

    private fun selectNightTheme(state: ThemesState) {
        navigator()?.navigate(ThemeSelectionEvent(
            themeTarget = ThemeScope.NIGHT.key,
            selectedThemeId = state.nightTheme.id))
    }

    private fun pickTime(time: LocalTime, onPicked: (LocalTime) -> Unit) {
        TimePicker.show(requireContext(), time, TimePickerCallback(onPicked))
    }

    private fun showModePicker(state: ThemesState) {
        // Only the types that ThemeTypeHelper allows are offered, and each option's id is the
        // type's key, which fromKey turns back into a ThemeType when a choice is made.
        val options = ThemeType.values()
            .filter { ThemeTypeHelper.isSelectable(it) }
            .map { themeType ->
                ReminderOption(themeType.key, requireContext().getString(themeType.labelRes))
            }

        // The dialog has an empty title, and currentValue marks the mode the state holds now.
        OptionsDialog.OptionDialog.show(requireContext(), title = "", options = options, currentValue = state.mode.key) {
            val selectedMode: ThemeType = ThemeTypeHelper.fromKey(it.id)
            viewModel.dispatch(ThemesAction.ModeChanged(selectedMode))
        }
    }

    // Turns the picker's hour and minute into a LocalTime
    private class TimePickerCallback(
        private val onPicked: (LocalTime) -> Unit
    ) : (Int, Int) -> Unit {
        override fun invoke(hour: Int, minute: Int) {
            // LocalTime.of throws a DateTimeException if the hour is outside 0 to 23 or the minute
            // is outside 0 to 59.
            onPicked(LocalTime.of(hour, minute))
        }
    }
}
