/*
 * Shows the premium purchase screen: a list of in-app items, bundles and add-ons, plus a
 * subscription panel, all drawn from a purchases view model and sold through the Play Billing
 * client. Setup in onViewCreated wires the views, the billing client and the view model, then
 * dispatches Init with the product ids taken from the navigator path. View-model states go to
 * onStateChanged, which renders both the list and the subscription panel. A Launch event opens the
 * billing flow, and the billing listener onPurchase reports the result back as actions before
 * forcing a Reload. The sku of the flow in progress is kept in a field between launch and result
 * so analytics can name it.
 */
package fish.schedule.todo.reminder.features.purchases

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.Analytics as ResultBus
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.features.purchases.widgets.ActionItemFactory
import fish.schedule.todo.reminder.util.showSnackbarRes as show
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarItems
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import uikit.core.extensions.animatePress
import toolkit.android.theme.colorFromAttr
import uikit.core.extensions.findChild
import toolkit.android.ui.resolve
import toolkit.android.ui.setVisible
import commons.core.ui.text

class PurchasesListFragment : BaseFragment() {
    private lateinit var viewModel: BaseViewModel<PurchasesState>
    private lateinit var processingDialog: ProcessingDialog
    private lateinit var billingClient: BillingClient
    private lateinit var adapter: ItemAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorView: View
    private lateinit var subscriptionComponent: SubscriptionComponent
    /**
     * Holds the sku of the billing flow last launched; it is set in launchBillingFlow, read by
     * onPurchase for analytics, and cleared there after every result.
     */
    private var pendingPurchaseToken: String? = null

    /**
     * Resolved once per view creation and used to tint the feature check marks in bindAddOnItem.
     */
    private var secondaryColor: Int = 0

    override fun getTitle(context: Context): String {
        return context.getString(R.string.generic_premium)
    }

    override fun getMenuOptions(): List<ToolbarOption> =
        listOf(ToolbarItems.reload())

    override fun onOptionSelected(option: String, view: View) {
        // Any option other than "reload" is ignored.
        if (option == "reload") {
            view.animatePress(2, 500L)
            viewModel.dispatch(PurchasesAction.Reload)
        }
    }

    override fun getScreenName(): String? {
        return "purchase list"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.purchase_list_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        secondaryColor = colorFromAttr(requireContext(), R.attr.colorSecondary)

        recyclerView = view.findViewById(R.id.inapp_recyclerview)
        progressBar = view.findViewById(R.id.progress_bar)
        errorView = view.findViewById(R.id.error_view)

        // These lambdas read viewModel, which is assigned further down; this works only because
        // they run on user actions after onViewCreated has finished.
        subscriptionComponent = SubscriptionComponent(
            requireContext(),
            view.findViewById(R.id.subs_component),
            onItemAction = {
                viewModel.dispatch(it)
            },
            onBuyCta = {
                viewModel.dispatch(PurchasesAction.Buy(it))
            }
        )

        ToolbarHelper.ComponentInjector.inject(this)

        processingDialog = ProcessingDialog()

        // The adapter picks a layout by item class: AddOnItem rows, SectionHeader text rows, and
        // action rows from ActionItemFactory, each forwarding clicks to the view model.
        val adapterItems = listOf(
            AdapterItemFactory.create(R.layout.purchase_list_item_layout, AddOnItem::class) { itemView, items, position ->
                val item = items[position] as AddOnItem
                bindAddOnItem(itemView, item)
            },
            AdapterItemFactory.create(R.layout.purchase_list_section_header_layout, SectionHeader::class) { view, items, position ->
                val header = items[position] as SectionHeader
                (view as TextView).text = header.text.resolve(requireContext())
            },
            ActionItemFactory.create { viewModel.dispatch(it) }
        )
        adapter = ItemAdapter(adapterItems)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Null when the navigator is not a PurchasesListPath, and Init then receives null product
        // ids.
        val productIds = navigator.let { (it as? PurchasesListPath)?.productIds() }
        // Purchase results from any flow launched with this client arrive in onPurchase.
        billingClient = BillingClient.newBuilder(requireActivity())
            .setListener(::onPurchase)
            .enablePendingPurchases()
            .build()
        val billingRepository = BillingRepository.create(billingClient)
        val factory = PurchasesViewModelFactory(billingRepository)
        // The factory is used only when no PurchasesViewModel exists yet for this fragment.
        viewModel = ViewModelProvider(this, factory).get(PurchasesViewModel::class.java)
        // Only non-null states with hasPendingBilling set reach onStateChanged; other states leave
        // the screen as it was.
        viewModel.observe(viewLifecycleOwner) {
            it ?: return@observe
            if (!it.hasPendingBilling) return@observe
            onStateChanged(it)
        }

        // The dialog is bound before Init is dispatched, so it observes the view model from the
        // first action on.
        processingDialog.bind(this, viewModel)
        viewModel.dispatch(PurchasesAction.Init(productIds))
        addDisposable(
            viewModel.events.subscribe {
                if (it is PurchaseEvent) {
                    onPurchaseEvent(it)
                }
            }
        )
    }

    /**
     * Yields an empty list when there are no bundles, otherwise a header followed by the bundle
     * item.
     */
    private fun buildBundlesSection(state: PurchasesState): List<Any> = mutableListOf<Any>().apply {
        state.bundles?.let { bundleItem ->
            add(SectionHeader(text(R.string.purchase_bundles_section_header)))
            add(bundleItem)
        }
    }

    /**
     * The header depends on the full add-on list, so it still appears when every add-on is hidden.
     * Example: [A owned, B unowned, C hidden] gives header, B, A.
     */
    private fun buildAddOnList(state: PurchasesState): List<Any> = mutableListOf<Any>().apply {
        if (state.addOns.isNotEmpty()) {
            add(SectionHeader(text(R.string.generic_addons_title)))
        }
        addAll(state.addOns.filter { !it.isOwned && it.isVisible })
        addAll(state.addOns.filter { it.isOwned && it.isVisible })
    }

    private fun bindAddOnItem(container: View, item: AddOnItem) {
        container.findViewById<TextView>(R.id.title).text = item.title.resolve(requireContext())
        container.findViewById<TextView>(R.id.description).text = item.description.resolve(requireContext())
        val buyButton = container.findViewById<Button>(R.id.buy_cta)
        buyButton.text = getString(R.string.purchase_item_cta, item.price)
        buyButton.setOnClickListener { viewModel.dispatch(PurchasesAction.Buy(item.productId)) }
        // Owned items drop the buy button and show bought_info and the check mark instead.
        buyButton.setVisible(!item.isOwned)

        container.findViewById<TextView>(R.id.features).apply {
            // Each feature becomes a tinted mark, a space, its text and a newline, and trim
            // removes the final newline.
            text = SpannableStringBuilder().apply {
                item.features.forEach {
                    // only the check mark is tinted, not the trailing space
                    val checkMark = SpannableString("✓ ")
                    checkMark.setSpan(ForegroundColorSpan(secondaryColor), 0, checkMark.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    append(checkMark)
                    append(" ")
                    append(it.resolve(context))
                    append("\n")
                }
            }.trim()
        }

        container.findViewById<View>(R.id.bought_info).setVisible(item.isOwned)
        // The check mark is shown or hidden through alpha, not setVisible.
        container.findViewById<ImageView>(R.id.check).alpha = if (item.isOwned) 1f else 0f
        container.findChild<View>(R.id.discount).setVisible(item.hasDiscount)
        // A pending payment is labelled only while the item is not owned.
        container.findChild<View>(R.id.payment_pending_label).setVisible(!item.isOwned && item.isPaymentPending)
        container.findViewById<TextView>(R.id.highlight_label).apply {
            // The highlight shows only on items that are neither owned nor pending, and a null or
            // blank highlight resolves to an empty string, which hides the label.
            if (!item.isOwned && !item.isPaymentPending) {
                val content = item.highlight?.resolve(container.context)?.toString().orEmpty()
                setVisible(content.isNotBlank())
                text = content
            } else {
                setVisible(false)
            }
        }
    }

    private fun onPurchaseEvent(it: PurchaseEvent) {
        // A Launch event starts the Play purchase UI. A Success event shows a confirmation and
        // logs a close result with a true parameter.
        when(it) {
            is PurchaseEvent.Launch -> launchBillingFlow(it.skuDetails)
            is PurchaseEvent.Success -> {
                view?.show(R.string.purchase_success_message_2)
                ResultBus.instance.logEvent("showcase_result_close", EventParams.of(true))
            }
        }
    }

    private fun launchBillingFlow(skuDetails: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()

        // Recorded before the flow starts, so the listener can attribute the outcome to this sku.
        pendingPurchaseToken = skuDetails.sku
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams)
    }

    private fun onStateChanged(state: PurchasesState) {
        progressBar.setVisible(state.isLoading)
        errorView.setVisible(state.isError)
        // An error hides the progress bar even when the state is also loading.
        if (state.isError) {
            progressBar.setVisible(false)
        }
        // The subscription panel is rendered even when renderItems hides the list.
        renderItems(state)
        renderSubscription(state)
    }

    private fun renderSubscription(state: PurchasesState) {
        subscriptionComponent.render(state)
    }

    private fun renderItems(state: PurchasesState) {
        // Any product type other than INAPP hides the whole list and submits nothing.
        if (state.productType != ItemType.INAPP) {
            recyclerView.setVisible(false)
            return
        }
        // While loading or on error the list is hidden, but its items are still submitted.
        recyclerView.setVisible(!state.isError && !state.isLoading)
        mutableListOf<Any>().apply {
            addAll(state.items)
            addAll(buildBundlesSection(state))
            // add-ons go either before everything else or at the end
            addAll(if (state.addOnsFirst) 0 else size, buildAddOnList(state))
        }.let {
            adapter.submitItems(it)
        }
    }

    private fun onPurchase(billingResult: BillingResult, purchases: List<Purchase>?) {
        // An OK code with null purchases falls through to the error branch.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            pendingPurchaseToken?.let { Analytics.log(AnalyticsEvents.purchaseCompleted(it)) }
            viewModel.dispatch(PurchasesAction.Purchased(purchases))
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            pendingPurchaseToken?.let { Analytics.log(AnalyticsEvents.purchaseCancelled(it)) }
            view?.show(R.string.purchase_cancelled_message_2)
        } else {
            pendingPurchaseToken?.let { Analytics.log(AnalyticsEvents.purchaseFailed(it)) }
            view?.show(R.string.purchase_error_message)
        }
        // Runs after every result, cancelled and failed included: the recorded sku is cleared and
        // the view model reloads the purchase state.
        pendingPurchaseToken = null
        viewModel.dispatch(PurchasesAction.Reload)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing connection built in onViewCreated.
        billingClient.endConnection()
    }

    override fun onPause() {
        super.onPause()
        // Any processing dialog still showing is dismissed whenever the fragment pauses.
        processingDialog.dismiss()
    }
}
