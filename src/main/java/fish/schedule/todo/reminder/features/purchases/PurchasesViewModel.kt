/*
 * Turns the billing store's product details and the user's purchases into the purchase screen's
 * state, and handles the screen's actions. Init and Reload run load, which refreshes purchases,
 * queries in-app and subscription details, caches them by sku in details and builds the state from
 * that cache. Buy reads the same cache, so it launches a purchase only once a load has filled it.
 * Purchased records the store's answer, acknowledges paid purchases and emits processing and
 * success events.
 */
package fish.schedule.todo.reminder.features.purchases

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingEvent
import kotlinx.coroutines.launch
import toolkit.android.ui.TextSource
import toolkit.android.ui.textRes

/** A product of the list: an add-on or the bundle. */
data class AddOnItem(
    val productId: String,
    val title: TextSource,
    val description: TextSource,
    val price: String,
    val features: List<TextSource>,
    val isOwned: Boolean,
    val isVisible: Boolean,
    val hasDiscount: Boolean,
    val isPaymentPending: Boolean,
    val highlight: TextSource?
)

data class SubscriptionItem(val productId: String, val price: String, val isOwned: Boolean, val isPaymentPending: Boolean)

data class SectionHeader(val text: TextSource)

/** A row that sends its action when tapped. */
data class ActionItem(val text: TextSource, val action: PurchasesAction)

/**
 * The purchase screen as of the store's last answer. hasPendingBilling marks states that come
 * from the store's side (every state this view model sets).
 */
data class PurchasesState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val hasPendingBilling: Boolean = false,
    val productType: ItemType = ItemType.INAPP,
    val items: List<Any> = emptyList(),
    val addOns: List<AddOnItem> = emptyList(),
    val bundles: AddOnItem? = null,
    val addOnsFirst: Boolean = false,
    val subscription: SubscriptionItem? = null
)

sealed class PurchasesAction {
    /** Loads the products productIds names (null: all). */
    class Init(val productIds: List<String>?) : PurchasesAction()

    object Reload : PurchasesAction()

    /**
     * Buy does nothing when its product has no cached details yet.
     */
    class Buy(val productId: String) : PurchasesAction()

    /** The store's answer to a purchase flow. */
    class Purchased(val purchases: List<Purchase>) : PurchasesAction()
}

sealed class PurchaseEvent : TransientEvent {
    class Launch(val skuDetails: SkuDetails) : PurchaseEvent()

    object Success : PurchaseEvent()
}

class PurchasesViewModel(private val repository: BillingRepository, private val purchases: PurchaseManager) :
    BaseViewModel<PurchasesState>() {
    /**
     * Product filter from the last Init; null shows every add-on and the bundle, and Reload reuses
     * it.
     */
    private var productIds: List<String>? = null
    /**
     * Store details by sku, filled by load and read by Buy, build and addOn; entries are replaced,
     * never removed.
     */
    private val details = mutableMapOf<String, SkuDetails>()

    override fun dispatch(action: Any) {
        when (action) {
            is PurchasesAction.Init -> {
                productIds = action.productIds
                load()
            }
            PurchasesAction.Reload -> load()
            is PurchasesAction.Buy -> details[action.productId]?.let { emit(PurchaseEvent.Launch(it)) }
            is PurchasesAction.Purchased -> onPurchased(action.purchases)
        }
    }

    private fun load() = viewModelScope.launch {
        // Only a filter of exactly the subscription sku selects SUBS; null or any other list gives
        // INAPP.
        val type = if (productIds == listOf(FeatureType.SUBSCRIPTION_SKU)) ItemType.SUBS else ItemType.INAPP
        setState(PurchasesState(isLoading = true, hasPendingBilling = true, productType = type))
        // When refresh reports false, neither details query runs and the error state follows.
        val answered = purchases.refresh(repository)
        val inApp = if (answered) repository.skuDetails(ItemType.INAPP, FeatureType.values().map { it.sku } + FeatureType.BUNDLE_SKU) else null
        val subs = if (answered) repository.skuDetails(ItemType.SUBS, listOf(FeatureType.SUBSCRIPTION_SKU)) else null
        // Either query failing yields an error state that keeps the product type.
        if (inApp == null || subs == null) {
            setState(PurchasesState(isError = true, hasPendingBilling = true, productType = type))
            return@launch
        }
        (inApp + subs).forEach { details[it.sku] = it }
        setState(build(type))
    }

    private fun build(type: ItemType): PurchasesState {
        val ids = productIds
        // With a filter, only features whose sku it lists become add-ons, in FeatureType order.
        val addOns = FeatureType.values().filter { ids == null || it.sku in ids }.map {
            addOn(it.sku, textRes(it.titleRes), listOf(textRes(it.descriptionRes)), null)
        }
        val bundle = if (ids == null || FeatureType.BUNDLE_SKU in ids) {
            // The bundle's feature list names every feature, whatever the filter.
            addOn(FeatureType.BUNDLE_SKU, textRes(R.string.purchase_bundle_title),
                FeatureType.values().map { textRes(it.titleRes) }, textRes(R.string.purchase_bundle_highlight))
        } else null
        // The subscription comes from the cache regardless of the filter; productType decides
        // whether the screen shows it.
        val subscription = details[FeatureType.SUBSCRIPTION_SKU]?.let {
            SubscriptionItem(it.sku, it.price, purchases.isOwned(it.sku), purchases.isPending(it.sku))
        }
        // addOnsFirst is true whenever a filter was given.
        return PurchasesState(
            hasPendingBilling = true, productType = type,
            items = listOf(ActionItem(textRes(R.string.purchase_restore_action), PurchasesAction.Reload)),
            addOns = addOns, bundles = bundle, addOnsFirst = ids != null, subscription = subscription
        )
    }

    private fun addOn(sku: String, title: TextSource, features: List<TextSource>, highlight: TextSource?): AddOnItem {
        // Without store details the item is hidden with an empty price, e.g. a sku the query did
        // not return.
        val store = details[sku]
        // hasDiscount is set when the details carry a non-empty introductory price.
        return AddOnItem(
            sku, title, textRes(R.string.purchase_addon_description), store?.price.orEmpty(), features,
            purchases.isOwned(sku), store != null, !store?.introductoryPrice.isNullOrEmpty(), purchases.isPending(sku), highlight
        )
    }

    /** Keeps what was bought, confirms it to the store and tells the screen. */
    private fun onPurchased(bought: List<Purchase>) = viewModelScope.launch {
        // Every purchase is recorded, pending ones too, before filtering.
        purchases.add(bought)
        val paid = bought.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // Nothing paid means no processing or success event.
        if (paid.isEmpty()) return@launch
        emit(ProcessingEvent(true))
        // Already acknowledged purchases are skipped, so the processing events bracket only the
        // calls still needed.
        paid.filter { !it.isAcknowledged }.forEach { repository.acknowledge(it) }
        emit(ProcessingEvent(false))
        emit(PurchaseEvent.Success)
    }
}

class PurchasesViewModelFactory(private val repository: BillingRepository) : ViewModelProvider.Factory {
    /**
     * Unchecked because a PurchasesViewModel is built whatever modelClass asks for, always with
     * PurchaseManager.instance.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PurchasesViewModel(repository, PurchaseManager.instance) as T
}
