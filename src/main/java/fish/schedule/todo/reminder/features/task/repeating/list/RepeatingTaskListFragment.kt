/*
 * Shows the user's repeating tasks as a list, with an optional quota row for freemium users, an
 * empty page when there are none, and an add button gated by FeatureGuard. onCreate builds
 * featureGuard and freemiumMessageHelper, and onDestroy releases the helper. onViewCreated wires
 * the views, the recycler component and the view model, then asks the model to load. Each loaded
 * state goes to renderItems, which records the item count used by the add gate, builds the rows
 * and switches between the list and the empty page. The add listener and renderItems depend on
 * both helpers, so onCreate must run before them.
 */
package fish.schedule.todo.reminder.features.task.repeating.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import fish.schedule.todo.reminder.features.purchases.PurchaseIntents
import fish.schedule.todo.reminder.features.purchases.PurchasePlacement
import fish.schedule.todo.reminder.features.purchases.widgets.PurchaseBanner
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent
import fish.schedule.todo.reminder.features.task.repeating.details.RepeatingTaskPath
import fish.schedule.todo.reminder.features.task.repeating.info.InfoSheet
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import toolkit.core.ui.TextResolver
import lib.core.ui.find
import toolkit.android.ui.setVisible

class RepeatingTaskListFragment : BaseFragment() {

    private lateinit var recyclerViewComponent: RecyclerViewComponent

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyPage: EmptyPageView

    private lateinit var infoSheet: InfoSheet
    private lateinit var featureGuard: FeatureGuard
    private lateinit var freemiumMessageHelper: FreemiumMessageHelper

    private lateinit var viewModel: RepeatingTaskViewModel

    /**
     * Stays -1 until the first loaded state arrives, so itemCount < 3 is true before loading.
     */
    private var itemCount = -1

    override fun getMenuOptions(): List<ToolbarOption> {
        return listOf(ToolbarOption.info())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.ComponentInjector.inject(this)
        infoSheet = InfoSheet(requireContext())

        view.find<View>(R.id.add_cta).setOnClickListener {
            // The condition passed is itemCount < 3. For example, 2 tasks give true and 3 give
            // false; onFailure opens the repeating-task purchase screen.
            featureGuard.guard(view,
                    FeatureType.REPEATING_TASKS, itemCount < 3,
                    onSuccess = { getPath()?.navigate(RepeatingTaskPath()) },
                    onFailure = {
                        getPath()?.navigate(PurchaseIntents.forFeature(FeatureType.REPEATING_TASKS))
                    })
        }

        emptyPage = view.findViewById(R.id.empty_page)
        // The empty page's button opens the same info sheet as the toolbar info option.
        emptyPage.setOnCtaClick { infoSheet.show() }

        recyclerView = view.findViewById(R.id.recyclerview)
        // The first callback opens the details of the row with the given id; the second opens the
        // repeating-task purchase screen.
        recyclerViewComponent = RecyclerViewComponent(requireContext(), recyclerView,
                { id ->
                    getPath()?.navigate(RepeatingTaskPath(id))
                },
                {
                    getPath()?.navigate(PurchaseIntents.forFeature(FeatureType.REPEATING_TASKS))
                })

        val factory = RepeatingTaskViewModelFactory()
        // Scoped to the fragment, so the model survives configuration changes; observing with
        // viewLifecycleOwner stops updates once the view is destroyed.
        viewModel = ViewModelProvider(this, factory).get(RepeatingTaskViewModel::class.java).apply {
            observe(viewLifecycleOwner) { state: RepeatingTaskListState? ->
                if (state?.loaded == true) {
                    renderItems(state)
                }
            }
            load(RepeatingTaskListEvents.Load)
        }

        PurchaseBanner(requireContext()).show(
            PurchasePlacement.REPEATING_TASKS,
            PurchaseBanner.create()
        )
    }

    private fun renderItems(state: RepeatingTaskListState) {
        // Stored for the add button's quota condition.
        itemCount = state.items.size

        val list = ArrayList<Any>()

        // When the helper is active, the quota row is added first so it sits above the task rows.
        if (freemiumMessageHelper.isActive()
                && state.items.size >= 0) {
            val context = requireContext()
            list += QuotaContent.create(context, freemiumMessageHelper,
                QuotaContent.Companion.Kind.REPEATING_TASK,
                state.items.size
            )
        }

        // Task rows follow the quota row, and the whole list is submitted in one call.
        list.addAll(recyclerViewComponent.buildItems(state.items, state.options))
        recyclerViewComponent.submit(list)

        if (state.items.isEmpty()) {
            // With no tasks, the empty page gets its title, text, image and info button; otherwise
            // null is bound.
            emptyPage.bind(
                    EmptyPageState(title = TextResolver.resolve(R.string.repeating_tasks),
                            content = TextResolver.resolve(R.string.repeating_task_empty_page_info_content),
                            imageRes = R.drawable.ic_undraw_schedule_pnbk,
                            cta = TextResolver.resolve(R.string.generic_more_info)))
        } else {
            emptyPage.bind(null)
        }

        // Exactly one of the empty page and the list is visible at a time.
        emptyPage.setVisible(state.items.isEmpty())
        recyclerView.setVisible( !state.items.isEmpty())
    }

    override fun getTitle(context: Context) = context.getString(R.string.repeating_tasks)

    override fun onOptionSelected(optionId: String, anchor: View) {
        // Only the "info" id is handled; other ids do nothing.
        when(optionId) {
            "info" -> {
                infoSheet.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate, before the view exists, because listeners and renderItems in the view
        // code use both objects.
        featureGuard = FeatureGuard.create(requireContext())
        freemiumMessageHelper = FreemiumMessageHelper(
            featureGuard = featureGuard,
            freeTrialComponent = FreeTrialComponent(requireContext()),
            featureType = FeatureType.REPEATING_TASKS
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.repeating_task_list_screen_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the freemium helper created in onCreate.
        freemiumMessageHelper.release()

    }

    override fun getScreenName() = "repeating task list"
}
