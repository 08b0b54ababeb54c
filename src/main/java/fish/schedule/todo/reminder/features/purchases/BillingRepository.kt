package fish.schedule.todo.reminder.features.purchases

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The kinds of products the store sells. */
enum class ItemType(val billingType: String) {
    INAPP(BillingClient.SkuType.INAPP),
    SUBS(BillingClient.SkuType.SUBS);

    companion object {
        fun of(sku: String): ItemType = if (sku == FeatureType.SUBSCRIPTION_SKU) SUBS else INAPP
    }
}

/** The store's answers over a BillingClient, as suspending calls. */
class BillingRepository private constructor(private val client: BillingClient) {
    companion object {
        fun create(client: BillingClient): BillingRepository = BillingRepository(client)
    }

    /** Connects once; the result's code is OK when the store can answer. */
    suspend fun connect(): BillingResult {
        if (client.isReady) return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        return suspendCancellableCoroutine { continuation ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onBillingServiceDisconnected() {
                    if (continuation.isActive) {
                        continuation.resume(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build())
                    }
                }
            })
        }
    }

    /** The store's details of skus; null when the store did not answer. */
    suspend fun skuDetails(type: ItemType, skus: List<String>): List<SkuDetails>? {
        val params = SkuDetailsParams.newBuilder().setType(type.billingType).setSkusList(skus).build()
        return suspendCancellableCoroutine { continuation ->
            client.querySkuDetailsAsync(params) { result, details ->
                val ok = result.responseCode == BillingClient.BillingResponseCode.OK
                if (continuation.isActive) continuation.resume(if (ok) details.orEmpty() else null)
            }
        }
    }

    /** What the user has bought of type; null when the store did not answer. */
    suspend fun purchases(type: ItemType): List<Purchase>? = suspendCancellableCoroutine { continuation ->
        client.queryPurchasesAsync(type.billingType) { result, purchases ->
            val ok = result.responseCode == BillingClient.BillingResponseCode.OK
            if (continuation.isActive) continuation.resume(if (ok) purchases else null)
        }
    }

    /** Confirms a bought purchase to the store (unconfirmed ones are refunded by the store). */
    suspend fun acknowledge(purchase: Purchase): BillingResult {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        return suspendCancellableCoroutine { continuation ->
            client.acknowledgePurchase(params) { result -> if (continuation.isActive) continuation.resume(result) }
        }
    }

    fun end() = client.endConnection()
}
