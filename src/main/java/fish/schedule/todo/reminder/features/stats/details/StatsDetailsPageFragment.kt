/*
 * Shows a statistics page: the fragment inflates its layout, finds two chart cards and a date
 * selection view, then obtains a StatsViewModel and observes its state. An Init action with a
 * default date range and the theme color starts loading, and each range picked in the date
 * selection view is sent back as SelectRange. Every initialized state redraws both cards and the
 * date summary from scratch, hiding whatever the state leaves null. initView must run before
 * observing, because renderStats reads the lateinit view fields it sets.
 */
package fish.schedule.todo.reminder.features.stats.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.settings.themes.palette.ThemeColorProvider
import fish.schedule.todo.reminder.ui.charts.cards.CompletedTasksBinder
import fish.schedule.todo.reminder.ui.charts.cards.CompletedTasksData
import fish.schedule.todo.reminder.ui.charts.cards.PieChartBinder
import fish.schedule.todo.reminder.ui.charts.cards.TagsPieData
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import toolkit.core.extensions.visible

class StatsDetailsPageFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; selectDateRange dispatches through it, so a date callback before
     * that point would throw.
     */
    private lateinit var viewModel: StatsViewModel

    private lateinit var completedTasksChartCard: ViewGroup
    private lateinit var tagsPieChartCard: ViewGroup
    private lateinit var dateSelectionView: DateSelectionView

    override fun getScreenName(): String = "statistics details"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.stats_details_page_layout, container, false)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.generic_statistics)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injectDependencies()
        initView(view)

        val viewModelFactory = StatsViewModelFactory()
        // The local val shadows the field; also stores the same instance in the field for later
        // dispatches.
        val viewModel =
            ViewModelProvider(this, viewModelFactory)[StatsViewModel::class.java].also {
                this.viewModel = it
            }
        // Null or uninitialized states are skipped, so the cards and date view keep their layout
        // state until the first real result arrives.
        viewModel.observe(this.viewLifecycleOwner) { state ->
            if (state != null && state.isInitialized) {
                this.renderStats(state)
            }
        }
        viewModel.dispatch(
            StatsAction.Init(
                DateUtils.defaultRange(context = this.requireContext()),
                ThemeColorProvider.colorFor(this.requireContext()),
            )
        )
    }

    private fun initView(view: View) {

        // These lookups fill the lateinit fields that renderStats and the bind helpers rely on.
        this.completedTasksChartCard = view.findViewById(R.id.chart_card_1)
        this.tagsPieChartCard = view.findViewById(R.id.pie_chart_card)

        this.dateSelectionView =
            DateSelectionView(
                fragment = this,
                showSummary = true,
                summaryView = view.findViewById(R.id.date_container),
                onDateRangeSelected = this::selectDateRange,
            )
    }

    private fun selectDateRange(dateRange: DateRange) {
        this.viewModel.dispatch(StatsAction.SelectRange(dateRange))
    }

    private fun injectDependencies() {
        ToolbarHelper.ComponentInjector.inject(this)
    }

    /**
     * A null payload hides the card; otherwise a fresh binder is built on each render, fills the
     * chart with an empty info list and then writes the completed, overdue and total counts.
     */
    private fun bindCompletedTasks(card: ViewGroup, data: CompletedTasksData?) {
        card.visible = data != null
        if (data != null) {
            CompletedTasksBinder(card).run {
                bind(
                    data = data.entries,
                    dataInfo = listOf(),
                    dateRange = data.dateRange,
                    locale = data.locale,
                )
                showTotals(
                    completed = data.completed,
                    overdue = data.overdue,
                    total = data.total,
                )
            }
        }
    }

    /**
     * Same pattern as the completed-tasks card: null hides the card, otherwise slices with their
     * total sum are bound, then the done, overdue and total figures.
     */
    private fun bindTagsPieChart(card: ViewGroup, data: TagsPieData?) {
        card.visible = data != null
        if (data != null) {
            PieChartBinder(card).run {
                this.bind(data = data.slices, totalSum = data.totalSum)
                this.showTotals(
                    totalDone = data.totalDone,
                    totalOverdue = data.totalOverdue,
                    total = data.total,
                )
            }
        }
    }

    private fun renderStats(state: StatsState) {

        bindCompletedTasks(card = this.completedTasksChartCard, data = state.completedTasks)
        bindTagsPieChart(card = this.tagsPieChartCard, data = state.tagsPie)

        // Without a date range the selection view is hidden rather than left showing an older
        // range.
        val dateRange = state.dateRange
        if (dateRange != null) {
            dateSelectionView.setVisible(visible = true)
            dateSelectionView.setDateRange(dateRange)
        } else {
            dateSelectionView.setVisible(visible = false)
        }
    }
}
