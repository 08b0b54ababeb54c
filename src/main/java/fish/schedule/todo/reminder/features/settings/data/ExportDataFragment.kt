/*
 * Shows a screen for exporting logs to CSV. The user narrows the logs by an optional date range
 * and a set of tags, picks a date format, and then asks for an export. Each click dispatches an
 * ExportDataAction to the view model. The resulting state comes back through observeState into
 * bindState, which redraws the count, the dates, the tags and the format spinner. Transient events
 * either share the written CSV from the cache directory or show an error snackbar. LoadExportData
 * is dispatched only after both the state observer and the event subscription are attached.
 */
package fish.schedule.todo.reminder.features.settings.data

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.timeline.TimelineDateFormat
import fish.schedule.todo.reminder.features.tags.BadgeFlexView
import fish.schedule.todo.reminder.features.tags.select.SelectTagPath
import fish.schedule.todo.reminder.util.DayListFactory
import fish.schedule.todo.reminder.util.NullableIntUtils
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.widgets.pickers.DatePickerLauncher
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import java.io.File
import lib.toolkit.router.Path
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import toolkit.android.ui.setVisible
import toolkit.android.ui.textRes

class ExportDataFragment : BaseFragment() {

    /**
     * Held as the base type because only dispatch, observeState and observeEvents are used. The
     * concrete ExportDataViewModel is created in onViewCreated, before the user can tap any of the
     * listeners set above it.
     */
    private lateinit var viewModel: BaseViewModel<ExportDataState>
    private lateinit var countView: TextView
    private lateinit var dateAfterTitle: View
    private lateinit var dateAfter: TextView
    private lateinit var removeDateAfter: View
    private lateinit var dateBeforeTitle: View
    private lateinit var dateBefore: TextView
    private lateinit var removeDateBefore: View
    private lateinit var tagsContainer: BadgeFlexView
    private lateinit var tagsCta: View
    private lateinit var exportCsvCta: View
    private lateinit var dateFormatSpinner: Spinner

    override fun getScreenName(): String {
        return "data settings"
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.export_data_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.export_data_screen_layout, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        ToolbarHelper.setup(this)

        countView = view.findViewById(R.id.num_logs)
        dateAfterTitle = view.findViewById(R.id.date_after_title)
        dateAfter = view.findViewById(R.id.date_after)
        removeDateAfter = view.findViewById(R.id.date_after_remove)
        removeDateAfter.setOnClickListener {
            // The boolean is isBefore, the same flag openDatePicker passes: false clears the
            // "after" bound, and true (below) clears the "before" bound.
            viewModel.dispatch(ExportDataAction.ClearDate(false))
        }
        dateBeforeTitle = view.findViewById(R.id.date_before_title)
        dateBefore = view.findViewById(R.id.date_before)
        removeDateBefore = view.findViewById(R.id.date_before_remove)
        removeDateBefore.setOnClickListener {
            viewModel.dispatch(ExportDataAction.ClearDate(true))
        }
        tagsContainer = view.findViewById(R.id.tags_container)
        // Any tap on a shown badge toggles that tag, so the badge's own boolean is ignored and the
        // view model decides the new selection.
        tagsContainer.tagCallback = { tag: MiniTag, _: Boolean ->
            viewModel.dispatch(ExportDataAction.ToggleTag(tag))
        }
        tagsCta = view.findViewById(R.id.tags_cta)
        exportCsvCta = view.findViewById(R.id.export_csv_cta)
        exportCsvCta.setOnClickListener {
            viewModel.dispatch(ExportDataAction.ExportCsv)
        }
        dateFormatSpinner = view.findViewById(R.id.date_format_spinner)


        viewModel = ViewModelProvider(this, ExportDataViewModelFactory())[ExportDataViewModel::class.java].apply {
            observeState(this@ExportDataFragment) { state: ExportDataState? ->
                // Render only once the state is ready
                if (state?.isReady == true) {
                    bindState(state)
                }
            }
        }

        addSubscription(viewModel.observeEvents(::processEvents))

        // Dispatched last, so the state that loading produces reaches an observer that is already
        // attached.
        viewModel.dispatch(ExportDataAction.LoadExportData)
    }

    private fun processEvents(transientEvent: TransientEvent) {
        if (transientEvent is ExportDataEvent.ShareFile) {
            // The event carries only a file name, which is resolved against the cache directory,
            // so the CSV must already be written there under that name.
            DayListFactory.shareFile(requireContext(), textRes(R.string.export_data_share_file_via),
                    File(requireContext().cacheDir, transientEvent.fileName), "text/csv", transientEvent.fileName)
        } else if (transientEvent is ExportDataEvent.Error) {
            // The view can be null if the event arrives after the view is destroyed, and then no
            // snackbar is shown.
            val content = view
            content?.let {
                SnackbarUtils.show(it, getString(R.string.export_data_csv_error))
            }
        }
    }

    private fun bindState(state: ExportDataState) {
        // Uses the size of the loaded logs when sizeOrNull gives a number, and otherwise falls
        // back to logCount. For example, 3 logs gives the plural text with 3, while 0 gives the
        // empty text and hides the export button.
        val count = NullableIntUtils.sizeOrNull(state.logs)
                ?: state.logCount
        countView.text = when {
            count == 1 -> getString(R.string.export_data_num_logs_one)
            count > 1 -> getString(R.string.export_data_num_logs, count)
            else -> getString(R.string.export_data_empty_logs)
        }
        exportCsvCta.setVisible(count > 0)

        removeDateBefore.setVisible(state.dateBefore != null)
        dateBefore.text = state.dateBefore?.let {
            TimelineDateFormat.formatDate(it)
        } ?: getString(R.string.export_date_not_selected)
        // Handlers are rebuilt on each bind so they capture this state's date. With no date set,
        // the picker starts from LocalDate.now().
        val pickDateBefore: (View) -> Unit = {
            openDatePicker(state.dateBefore ?: LocalDate.now(), true)
        }
        dateBefore.setOnClickListener(pickDateBefore)
        dateBeforeTitle.setOnClickListener(pickDateBefore)

        removeDateAfter.setVisible(state.dateAfter != null)
        dateAfter.text = state.dateAfter?.let {
            TimelineDateFormat.formatDate(it)
        } ?: getString(R.string.export_date_not_selected)
        val pickDateAfter: (View) -> Unit = {
            openDatePicker(state.dateAfter ?: LocalDate.now(), false)
        }
        dateAfter.setOnClickListener(pickDateAfter)
        dateAfterTitle.setOnClickListener(pickDateAfter)

        // Sorting by name affects only the display; the tag screen receives state.tags in its
        // original order.
        tagsContainer.setTags(state.tags.sortedWith(compareBy { it.name }))
        tagsCta.setOnClickListener {
            // With no navigator available, the tap does nothing.
            navigator()?.navigate(SelectTagPath(state.tags))
        }

        bindDateFormats(state)
    }

    private fun bindDateFormats(state: ExportDataState) {
        // The adapter is built only on the first bind, so later binds just move the selection. The
        // sample labels therefore stay formatted with the time of that first bind.
        if (dateFormatSpinner.adapter == null) {
            val now = ZonedDateTime.now()
            dateFormatSpinner.adapter = ArrayAdapter<String>(requireContext(), R.layout.export_select_date_format_item_layout,
                    state.dateFormats.map { it.format(now) })
            dateFormatSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // A setSelection in bindDateFormats that changes the position also comes here.
                    // It dispatches the index the state already holds, so the state-to-spinner
                    // cycle settles.
                    viewModel.dispatch(ExportDataAction.SelectDateFormat(position))
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
        // selectedDateFormat is used as a position in the same list order as dateFormats, from
        // which the labels were built.
        dateFormatSpinner.setSelection(state.selectedDateFormat)
    }

    private fun openDatePicker(initialDate: LocalDate, isBefore: Boolean) {
        // The chosen date becomes the bound named by isBefore: true sets dateBefore and false sets
        // dateAfter.
        DatePickerLauncher.show(this, initialDate) { date: LocalDate ->
            viewModel.dispatch(ExportDataAction.SetDateRange(date, isBefore))
        }
    }
}

/** The data settings (CSV export). */
class DataSettingsScreen : Path<ExportDataFragment>() {
    /**
     * Each navigation to this path creates a new ExportDataFragment instance.
     */
    override fun createFragment() = ExportDataFragment()

    override fun key() = "data_settings"
}
