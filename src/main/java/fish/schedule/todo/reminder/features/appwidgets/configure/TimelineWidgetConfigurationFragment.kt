/*
 * Builds the settings screen for one home-screen timeline widget and shows a live preview of it.
 * The screen reads the widget id from the navigator and loads that widget's settings from a view
 * model. The user can change theme, background opacity, date range and font size, and the preview
 * redraws with sample entries each time. Every edit goes through applyState, which updates both
 * the view model and the local state copy; the preview reads its colors from a cached ThemeColors
 * that is dropped whenever the theme changes. Non-free themes can be picked, but Done stays
 * disabled until the access check in onStart reports themes unlocked. Saving by Done or by back
 * stores the settings, redraws the widget and returns RESULT_OK with the widget id before closing.
 */
package fish.schedule.todo.reminder.features.appwidgets.configure

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import common.ui.view.findRequired
import common.ui.view.setChildVisible
import toolkit.android.ui.setVisible

import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.base.adapter.adapterItem
import fish.schedule.todo.reminder.core.db.entity.ChecklistMetadata
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.appwidgets.LogsWidgetProvider
import fish.schedule.todo.reminder.features.appwidgets.ThemeColors
import fish.schedule.todo.reminder.features.appwidgets.WidgetFontSize
import fish.schedule.todo.reminder.features.appwidgets.WidgetFontSizeMapper
import fish.schedule.todo.reminder.features.appwidgets.layout.tagViewIds
import fish.schedule.todo.reminder.features.checklist.formatProgress
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.settings.themes.AppTheme
import fish.schedule.todo.reminder.features.settings.themes.ThemeFormatter
import fish.schedule.todo.reminder.features.tags.color.TagColorBinder
import fish.schedule.todo.reminder.features.tags.color.TagStyleSource
import fish.schedule.todo.reminder.features.timeline.TimelineItem
import fish.schedule.todo.reminder.features.timeline.configuration.WidgetTimelineConfigurationPath
import fish.schedule.todo.reminder.features.appwidgets.metadataOf
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.util.indexOrNull
import fish.schedule.todo.reminder.util.log
import fish.schedule.todo.reminder.util.scrollToItem
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.OptionDialog
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.ReminderOption

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class TimelineWidgetConfigurationFragment : BaseFragment() {

    private lateinit var doneCta: View
    private lateinit var featureGuard: FeatureGuard

    private lateinit var viewModel: ConfigureWidgetViewModel
    /**
     * Stays INVALID_APPWIDGET_ID when the navigator is not a TimelineWidgetConfigurationPath, and
     * saveAndFinish then returns without saving or setting a result.
     */
    private var widgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * False until the FeatureGuard callback in onStart reports access. It drives the lock marks on
     * theme rows and the Done button, and it is passed to viewModel.save.
     */
    private var themesUnlocked = false
    /**
     * Cache filled by getPreviewHelper. applyTheme sets it back to null so that the colors are
     * rebuilt from the new theme's style.
     */
    private var previewHelper: ThemeColors? = null

    /**
     * Local mirror of the view model's state for this widget. Only applyState replaces it, which
     * keeps the two equal.
     */
    private lateinit var state: ConfigureWidgetState
    /**
     * Sorted once, and refreshThemes maps rows from this same order on every refresh.
     */
    private val themeOptions = ThemeFormatter.sort(AppTheme.values().toList())

    private lateinit var root: View

    override fun getScreenName() = "twidget setting"

    /**
     * Back saves too, so the edits are kept however the screen is left, as long as the widget id
     * is valid.
     */
    override fun onBackPressed(): Boolean {
        saveAndFinish()
        return false
    }

    override fun getTitle(context: Context): String =
        context.getString(R.string.widget_settings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so that it already exists when onStart runs its access check.
        featureGuard = FeatureGuard.Factory.get(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.appwidget_timeline_configure_screen_layout,
            container,
            false
        )

    private lateinit var tagColorHelper: TagStyleSource

    /**
     * Order matters here. State must be loaded before the setup calls, because they all read it.
     * setupTimeline must run before setupFontSize, since refreshFontScale submits preview items to
     * the timeline adapter. doneCta and root must be found before applyTheme, which enables or
     * disables Done and tints the background.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.setup(this)
        root = view.findRequired(R.id.root)
        tagColorHelper = TagStyleSource(requireContext())
        PreferencesStoreImpl(requireContext())
        widgetId = (findNavigator() as? TimelineWidgetConfigurationPath)?.appWidgetId
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        viewModel = ViewModelProvider(this).get(ConfigureWidgetViewModel::class.java)

        // Without a valid id there is no widget to configure, so the navigator is asked to close
        // the screen.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            closeConfigure()
        }

        // State is looked up by widget id, so each widget keeps its own settings in the view
        // model.
        state = viewModel.getState(widgetId)

        // Opens a separate screen holding this widget's timeline settings, keyed by the same id.
        view.findRequired<View>(R.id.timeline_options).setOnClickListener {
            findNavigator()?.navigate(
                WidgetTimelineConfigurationPath(widgetId)
            )
        }

        setupThemes(view)
        setupOpacity(view)
        setupTimeline(view)
        setupSpinners(view)
        setupFontSize(view)

        doneCta = view.findRequired(R.id.done_cta)
        doneCta.setOnClickListener { saveAndFinish() }

        // Applies the stored theme: it clears the color cache, tints and fades the background,
        // fills the preview and sets whether Done is enabled.
        applyTheme(state.theme)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so access is checked again each time the screen returns. The
        // callback also gives the theme list its first items, because setupThemes attaches an
        // empty adapter.
        featureGuard.checkAccess(FeatureType.THEMES) { hasAccess ->
            themesUnlocked = hasAccess
            refreshThemes()
            updateDoneButtonState()
        }
    }

    private fun saveAndFinish() {
        // With no valid id, no result is set, so the activity keeps whatever result it had.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return
        }

        // Settings are stored first, and only then is the provider asked to redraw this widget.
        viewModel.save(themesUnlocked)

        LogsWidgetProvider.updateWidget(
            requireContext(),
            widgetId,
            AppWidgetManager.getInstance(
                requireContext()
            )
        )

        val activity = requireActivity()

        // The app widget configuration contract expects RESULT_OK carrying EXTRA_APPWIDGET_ID;
        // without it the host treats the configuration as cancelled.
        val resultValue = Intent().apply {
            putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                widgetId
            )
        }

        activity.setResult(
            Activity.RESULT_OK,
            resultValue
        )

        closeConfigure()
    }

    private fun closeConfigure() {
        findNavigator()?.close()
    }

    /**
     * Both spinners share setupSpinner. Each one writes only its own field, fromDays or toDays,
     * through applyState.
     */
    private fun setupSpinners(view: View) {
        spinnerFrom = view.findViewById(
            R.id.spinner_from
        )
        spinnerTo = view.findViewById(
            R.id.spinner_to
        )
        setupSpinner(
            spinner = spinnerFrom,
            isFrom = true,
            selectedDays = state.fromDays
        ) { value ->
            applyState(
                state.copy(
                    fromDays = value
                )
            )
        }
        setupSpinner(
            spinner = spinnerTo,
            isFrom = false,
            selectedDays = state.toDays
        ) { value ->
            applyState(
                state.copy(
                    toDays = value
                )
            )
        }
    }

    private fun setupSpinner(
        spinner: AppCompatSpinner,
        isFrom: Boolean,
        selectedDays: Int,
        onSelected: (Int) -> Unit
    ) {
        val today = getString(R.string.generic_today)
        // The "from" spinner reads as days before today and the "to" spinner as days after, and
        // this separator marks the difference.
        val separator = if (isFrom) "–" else "+"

        // Offsets in days. Value 0 is labelled with the today text alone.
        val values = listOf(0, 1, 7, 14, 21, 28)
        val labels = values.map {
            if (it == 0) {
                today
            } else {
                // For example, value 7 on the "to" spinner gives the today text, two spaces, "+",
                // two spaces, then generic_days formatted with 7.
                today + "  " + separator + "  " + getString(R.string.generic_days, it)
            }
        }

        // A stored value that is not in the list makes indexOf give -1. A null from indexOrNull
        // falls back to position 0, which is today.
        val selection = values.indexOf(selectedDays).indexOrNull() ?: 0

        spinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.appwidget_timeline_configure_date_range_item_layout,
            labels
        )
        // The selection is set before the listener is attached. Android still reports the initial
        // selection once after layout, which only re-applies the same value.
        spinner.setSelection(selection)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Labels were built from values in the same order, so position indexes both lists
                // alike.
                onSelected(values[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                log { "nothing selected" }
            }
        }
    }

    private lateinit var spinnerFrom: AppCompatSpinner
    private lateinit var spinnerTo: AppCompatSpinner

    private fun setupFontSize(view: View) {
        fontScaleText = view.findViewById(
            R.id.font_size_value
        )

        view.findViewById<View>(
            R.id.font_size_container
        ).setOnClickListener {
            // sortedArray on an enum uses declaration order, so the dialog lists sizes in the
            // order WidgetFontSize declares them.
            val options = WidgetFontSize.values().sortedArray().map {
                ReminderOption(
                    it.id,
                    getString(it.labelRes)
                )
            }

            // The dialog preselects the current size by id. The chosen option's id is mapped back
            // to a WidgetFontSize before it is stored.
            OptionDialog.show(
                requireContext(),
                getString(R.string.font_size_header),
                options,
                state.fontSize.id
            ) { option ->
                val size =
                    WidgetFontSizeMapper.fromId(
                        option.id
                    )

                applyState(
                    state.copy(
                        fontSize = size
                    )
                )

                // setTextSizes reads state.fontSize.scale at bind time, so the preview is refilled
                // after the state changes.
                refreshFontScale()
            }
        }

        refreshFontScale()
    }

    private fun setupTimeline(view: View) {
        val timelineRecycler =
            view.findViewById<RecyclerView>(
                R.id.timeline
            )

        timelineRecycler.layoutManager =
            LinearLayoutManager(
                requireContext()
            )

        // A single view type handles every TimelineItem.Entry, and the task or note binding is
        // picked per item by its type.
        timeline = ItemAdapter(
            listOf(
                adapterItem(
                    R.layout.appwidget_timeline_item_layout,
                    TimelineItem.Entry::class
                ) { view, items, position ->
                    // Tasks get their check mark over the entry's look.
                    (items[position] as TimelineItem.Entry).let {
                        if (it.type == TimelineItem.EntryType.TASK) bindTask(view, it) else bindEntry(view, it)
                    }
                }
            )
        )

        timelineRecycler.adapter = timeline

        refreshTimeline()
    }

    // Fills the preview with sample entries rendered in the current widget style.
    private fun refreshTimeline() {
        // Dates use the current day, and times pass through the user's DateFormatter, so the
        // preview matches how the widget formats them.
        val today = LocalDate.now()
        val formatter = DateFormatter.getInstance(requireContext())

        val metadataBefore =
            ChecklistMetadata("", 3, 1).formatProgress("%d/%d")

        val metadataAfter =
            ChecklistMetadata("", 2, 2).formatProgress("%d/%d")

        // The three samples cover a tagged note, an open task with a checklist and nonzero
        // priority, and a done task. Together they exercise tag slots, the task bullet, the check
        // icon and the completed title color.
        timeline.submitItems(
            listOf(
                TimelineItem.Entry(
                    id = 4.toString(),
                    type = TimelineItem.EntryType.NOTE,
                    date = today,
                    time = LocalTime.of(10, 10),
                    title = getString(R.string.preview_entry_theme_2_title),
                    description = getString(R.string.preview_entry_theme_2_desc),
                    timeText = formatter.formatTime(LocalTime.of(10, 10)),
                    tags = listOf(
                        MiniTag(
                            "",
                            null,
                            getString(R.string.tag_name_hint),
                            TagColorBinder.palette()[0]
                        )
                    ),
                    checklist = null,
                    priority = 0,
                    isDone = false
                ),

                TimelineItem.Entry(
                    id = 7.toString(),
                    type = TimelineItem.EntryType.TASK,
                    date = today,
                    time = LocalTime.of(16, 0),
                    title = getString(R.string.preview_entry_task_title),
                    description = getString(R.string.preview_entry_task_desc),
                    timeText = formatter.formatTime(LocalTime.of(16, 0)),
                    tags = emptyList(),
                    checklist = metadataBefore,
                    priority = 3,
                    isDone = false
                ),

                TimelineItem.Entry(
                    id = 3.toString(),
                    type = TimelineItem.EntryType.TASK,
                    date = today,
                    time = LocalTime.of(14, 0),
                    title = getString(R.string.preview_entry_theme_title),
                    description = getString(R.string.preview_entry_theme_desc),
                    timeText = formatter.formatTime(LocalTime.of(14, 0)),
                    tags = emptyList(),
                    checklist = metadataAfter,
                    priority = 0,
                    isDone = true
                )
            )
        )
    }

    private fun setupOpacity(view: View) {
        opacityText =
            view.findViewById(
                R.id.opacity_value
            )

        val seekbar =
            view.findViewById<AppCompatSeekBar>(
                R.id.opacity_seekbar
            )

        // The progress is set before the listener is attached, so the loaded value is not written
        // back as an edit.
        seekbar.progress = state.opacity

        seekbar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // fromUser is not checked, so every progress change, including each drag step,
                    // goes through applyState and redraws the background.
                    applyState(
                        state.copy(
                            opacity = progress
                        )
                    )

                    refreshOpacity()
                }

                override fun onStartTrackingTouch(
                    seekBar: SeekBar?
                ) {}

                override fun onStopTrackingTouch(
                    seekBar: SeekBar?
                ) {}
            }
        )

        refreshOpacity()
    }

    private fun setupThemes(view: View) {
        themesRecyclerView =
            view.findViewById(
                R.id.themes_recyclerview
            )

        // Horizontal list of theme bubbles. It stays empty until refreshThemes submits items.
        themesRecyclerView.layoutManager =
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )

        themesAdapter =
            ItemAdapter(
                listOf(
                    adapterItem(
                        R.layout.board_list_name_bubble_layout,
                        ConfigureTheme::class
                    ) { view, items, position ->
                        bindThemeItem(
                            view,
                            items[position]
                                as ConfigureTheme
                        )
                    }
                )
            )

        themesRecyclerView.adapter =
            themesAdapter
    }

    /**
     * Binds one preview row entirely from the item and the cached theme colors. Title, description
     * and metadata sizes are scaled by the chosen font size through setTextSizes.
     */
    private fun bindEntry(
        view: View,
        item: TimelineItem.Entry
    ) {
        view.findViewById<TextView>(
            R.id.title
        ).text = item.title

        view.findViewById<TextView>(
            R.id.description
        ).text = item.description

        view.findViewById<TextView>(
            R.id.metadata
        ).text = metadataOf(item)

        val colors = getPreviewHelper()

        setImageTints(
            view,
            colors.primaryColor,
            R.id.check
        )

        setBackgroundColors(
            view,
            colors.primaryColor,
            R.id.line
        )

        setTextColors(
            view,
            colors.primaryColor,
            R.id.title
        )

        setTextColors(
            view,
            colors.secondaryColor,
            R.id.metadata,
            R.id.description
        )

        setTextSizes(
            view,
            colors.titleSize,
            R.id.title
        )

        setTextSizes(
            view,
            colors.textSize,
            R.id.metadata,
            R.id.description
        )

        val tagContainer =
            view.findRequired<View>(
                R.id.tags_container
            )

        tagContainer.setVisible(
            item.tags.isNotEmpty()
        )

        if (item.tags.isNotEmpty()) {
            // Tags are shown in name order. Each pair from tagViewIds is one text and dot slot.
            // Tags beyond the number of pairs are not shown, and pairs without a tag are hidden.
            // For example, with one tag only the first pair is filled.
            item.tags
                .sortedWith(
                    compareBy(
                        MiniTag::name
                    )
                )
                .let { sortedTags ->
                    tagViewIds()
                        .forEachIndexed { index, rowPair ->
                            val (textId, dotId) =
                                rowPair

                            val tag =
                                sortedTags.getOrNull(
                                    index
                                )

                            if (tag == null) {
                                tagContainer.setChildVisible(
                                    textId,
                                    false
                                )

                                tagContainer.setChildVisible(
                                    dotId,
                                    false
                                )

                            } else {

                                tagContainer.setChildVisible(
                                    textId,
                                    true
                                )

                                tagContainer.setChildVisible(
                                    dotId,
                                    true
                                )

                                val style =
                                    tagColorHelper.resolve(
                                        tag.color,
                                        colors
                                    )

                                // The dot was just made visible, so a style without a dot must
                                // hide it again. The tag text stays shown either way.
                                if (style.showDot) {
                                    val dot =
                                        tagContainer
                                            .findRequired<ImageView>(dotId)

                                    dot.setColorFilter(
                                        style.dotColor
                                    )
                                } else {
                                    tagContainer.setChildVisible(
                                        dotId,
                                        false
                                    )
                                }

                                val title =
                                    tagContainer
                                        .findRequired<TextView>(textId)

                                title.text =
                                    tag.name

                                title.setTextColor(
                                    style.textColor
                                )
                            }
                        }
                }
        }
    }

    private fun bindTask(
        view: View,
        item: TimelineItem.Entry
    ) {
        // bindEntry runs first and sets the title to the primary color. The overrides below must
        // come after it, or the completed color would be overwritten.
        bindEntry(
            view,
            item
        )

        view.findViewById<ImageView>(
            R.id.check
        ).let {
            // Only the drawable changes; the tint set in bindEntry still applies to it.
            it.setImageResource(
                if (item.isDone) {
                    R.drawable.ic_check_circle_appwidget_24dp
                } else {
                    R.drawable.appwidget_timeline_task_bullet_background
                }
            )
        }

        val colors = getPreviewHelper()

        setTextColors(
            view,
            if (item.isDone)
                colors.completedColor
            else
                colors.primaryColor,
            R.id.title
        )
    }

    private fun bindThemeItem(
        view: View,
        item: ConfigureTheme
    ) {
        (view as TextView).let {

            // Non-free themes get a lock suffix while themesUnlocked is false. Once the onStart
            // callback reports access, refreshThemes rebinds the rows without it.
            it.text =
                getString(
                    item.theme
                        .titleRes
                ) +
                        if (
                            !item.theme
                                .isFree &&
                            !themesUnlocked
                        )
                            "  🔒"
                        else
                            ""

            it.isSelected =
                item.selected

            // Locked themes can still be selected. applyTheme then calls updateDoneButtonState,
            // which disables Done until access is granted.
            it.setOnClickListener {
                applyTheme(
                    item.theme
                )

                refreshThemes()
            }
        }
    }

    private fun refreshThemes() {
        // The whole list is resubmitted, and a row's selected flag is true only when it equals
        // state.theme.
        themesAdapter.submitItems(
            themeOptions.map {
                ConfigureTheme(
                    it,
                    it == state.theme
                )
            }
        )

        scrollToSelectedTheme()
    }

    /**
     * The state is replaced before the cache is cleared, so the next getPreviewHelper call builds
     * its colors from the new theme's styleRes.
     */
    private fun applyTheme(
        theme: AppTheme
    ) {
        applyState(
            state.copy(
                theme = theme
            )
        )

        // Cached colors belong to the previous theme.
        previewHelper =
            null

        applyOpacity(
            getPreviewHelper()
        )

        refreshTimeline()

        updateDoneButtonState()
    }

    private fun updateDoneButtonState() {
        // Done is enabled for any free theme, or for any theme once access is granted. A locked
        // choice therefore blocks saving only through Done; saving by back is not blocked.
        doneCta.isEnabled =
            state.theme.isFree ||
                    themesUnlocked
    }

    private fun scrollToSelectedTheme() {
        // If no row is selected, indexOrNull gives null and no scroll happens.
        themesAdapter
            .findIndex { item ->
                item is ConfigureTheme && item.selected
            }
            .indexOrNull()
            ?.let {
                themesRecyclerView.scrollToItem(
                    it
                )
            }
    }

    /**
     * Builds ThemeColors from a context wrapped in the current theme's style at most once per
     * theme. applyTheme resets the cache so a theme change is picked up.
     */
    private fun getPreviewHelper(): ThemeColors {
        val colors = previewHelper
            ?: ThemeColors(
                requireContext(),
                ContextThemeWrapper(
                    requireContext(),
                    state.theme.styleRes
                ).theme
            )
        previewHelper = colors
        return colors
    }

    private fun applyOpacity(
        colors: ThemeColors
    ) {
        // Maps a percentage onto the 0 to 255 alpha range, and toInt truncates. For example, 50
        // gives 127.5, which becomes 127, and 100 gives 255.
        val opacity =
            (state.opacity *
                    2.55F).toInt()

        setImageTints(
            root,
            colors.backgroundColor,
            R.id.widget_background
        )

        // imageAlpha fades only the background image, so text and preview rows keep full opacity.
        root.findViewById<ImageView>(
            R.id.widget_background
        ).imageAlpha =
            opacity

        setTextColors(
            root,
            colors.secondaryColor,
            R.id.header_text
        )
    }

    private fun refreshOpacity() {
        // For example, an opacity of 40 shows "40 %".
        opacityText.text =
            "${state.opacity} %"

        applyOpacity(
            getPreviewHelper()
        )
    }

    private fun refreshFontScale() {
        fontScaleText.setText(
            state.fontSize.labelRes
        )

        refreshTimeline()
    }

    /**
     * The single path for edits: the view model is updated first and then the local copy, so
     * saving and rebinding read the same values.
     */
    private fun applyState(
        newState: ConfigureWidgetState
    ) {
        viewModel.setState(
            newState
        )

        state = newState
    }

    private lateinit var opacityText: TextView
    private lateinit var fontScaleText: TextView

    private lateinit var themesRecyclerView: RecyclerView
    private lateinit var themesAdapter: ItemAdapter

    private lateinit var timeline: ItemAdapter

    /**
     * Each of these helpers applies one value to every listed view id inside the given view.
     */
    private fun setBackgroundColors(
        view: View,
        color: Int,
        vararg ids: Int
    ) {
        ids.forEach {
            view.findViewById<View>(
                it
            ).setBackgroundColor(
                color
            )
        }
    }

    private fun setImageTints(
        view: View,
        color: Int,
        vararg ids: Int
    ) {
        ids.forEach {
            ImageViewCompat.setImageTintList(
                view.findViewById<ImageView>(
                    it
                ),
                ColorStateList.valueOf(
                    color
                )
            )
        }
    }

    private fun setTextColors(
        view: View,
        color: Int,
        vararg ids: Int
    ) {
        ids.forEach {
            view.findViewById<TextView>(
                it
            ).setTextColor(
                color
            )
        }
    }

    private fun setTextSizes(
        view: View,
        size: Int,
        vararg ids: Int
    ) {
        // The size is multiplied by the chosen font scale and applied in sp. For example, a size
        // of 16 with scale 1.25 becomes 20sp.
        ids.forEach {
            view.findViewById<TextView>(
                it
            ).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                state.fontSize.scale * size
            )
        }
    }
}
