package fish.schedule.todo.reminder.features.purchases

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import fish.schedule.todo.reminder.premium.entitlement.Entitlement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * What the user owns: the products the store reports as bought (kept for this run) and those the
 * app's backend assigned to the account (Entitlement). Nothing is owned until one of them says so.
 */
class PurchaseManager private constructor() {
    object Provider {
        fun get(context: Context): PurchaseManager = instance
    }

    companion object {
        val instance = PurchaseManager()
    }

    private val owned = mutableMapOf<ItemType, Set<String>>()
    private val pending = mutableMapOf<ItemType, Set<String>>()

    fun ownedSkus(): Set<String> = synchronized(owned) { owned.values.flatten().toSet() } + Entitlement.current().skus

    fun isOwned(sku: String): Boolean = sku in ownedSkus()

    /** The bundle, the subscription or a premium account: every feature is unlocked. */
    fun hasPremium(): Boolean =
        isOwned(FeatureType.BUNDLE_SKU) || isOwned(FeatureType.SUBSCRIPTION_SKU) || Entitlement.current().isActive

    fun owns(type: FeatureType): Boolean = hasPremium() || isOwned(type.sku)

    /** Bought but not paid yet (the store waits for the payment). */
    fun isPending(sku: String): Boolean = synchronized(owned) { pending.values.any { sku in it } }

    /** Takes the store's list of type's purchases in place of the last one; pending ones are not owned. */
    fun update(type: ItemType, purchases: List<Purchase>) {
        synchronized(owned) {
            owned[type] = bought(purchases)
            pending[type] = purchases.filter { it.purchaseState == Purchase.PurchaseState.PENDING }.flatMap { it.skus }.toSet()
        }
    }

    /** Adds purchases just made in the purchase flow. */
    fun add(purchases: List<Purchase>) {
        synchronized(owned) {
            bought(purchases).forEach { sku -> ItemType.of(sku).let { owned[it] = owned[it].orEmpty() + sku } }
        }
    }

    private fun bought(purchases: List<Purchase>): Set<String> =
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.flatMap { it.skus }.toSet()

    /** Asks the store again for both kinds of purchases; false when it did not answer. */
    suspend fun refresh(repository: BillingRepository): Boolean {
        if (repository.connect().responseCode != BillingClient.BillingResponseCode.OK) return false
        return ItemType.values().all { type -> repository.purchases(type)?.also { update(type, it) } != null }
    }

    /** refresh over a connection of its own, in the background. */
    fun refresh(context: Context) {
        val client = BillingClient.newBuilder(context.applicationContext).setListener { _, _ -> }
            .enablePendingPurchases().build()
        GlobalScope.launch(Dispatchers.Main) {
            val repository = BillingRepository.create(client)
            refresh(repository)
            repository.end()
        }
    }
}
