package fish.schedule.todo.reminder.features.purchases

import android.os.Bundle
import androidx.core.os.bundleOf
import lib.toolkit.router.Path

/**
 * The purchase screen. For a feature it lists that feature's add-on and the bundle; for SUBS the
 * subscription; else every product.
 */
class PurchasesListPath(private val feature: FeatureType? = null, private val type: ItemType = ItemType.INAPP) :
    Path<PurchasesListFragment>() {
    companion object {
        fun from(args: Bundle?) = PurchasesListPath(
            args?.getString("feature")?.let { FeatureType.valueOf(it) },
            args?.getString("type")?.let { ItemType.valueOf(it) } ?: ItemType.INAPP
        )
    }

    override fun createFragment() = PurchasesListFragment()

    override fun key() = "purchases"

    override fun args(): Bundle = bundleOf("feature" to feature?.name, "type" to type.name)

    /** The products to show, null for all. */
    fun productIds(): List<String>? = when {
        type == ItemType.SUBS -> listOf(FeatureType.SUBSCRIPTION_SKU)
        feature != null -> listOf(feature.sku, FeatureType.BUNDLE_SKU)
        else -> null
    }
}

/** The purchase screen's other names, each a PurchasesListPath. */
object PurchaseActions {
    fun create(type: FeatureType? = null): Path<*> = PurchasesListPath(type)

    fun newInstance(): Path<*> = PurchasesListPath()

    /** Every product, to buy (upgrade) or to see what is owned. */
    fun purchasesScreen(upgrade: Boolean): Path<*> = PurchasesListPath()

    object Renewal {
        /** The subscription, where its renewal is bought again or left to run out. */
        fun toggle(checked: Boolean): Path<*> = PurchasesListPath(type = ItemType.SUBS)
    }
}

object PurchaseIntents {
    fun create(type: FeatureType): Path<*> = PurchasesListPath(type)

    fun forFeature(type: FeatureType): Path<*> = PurchasesListPath(type)

    fun pathFor(type: FeatureType): Path<*> = PurchasesListPath(type)
}

object PurchasePath {
    fun forFeature(type: FeatureType): Path<*> = PurchasesListPath(type)
}

fun purchasePath(type: FeatureType): Path<*> = PurchasesListPath(type)

/** Where an upgrade banner shows, and the feature it offers. */
enum class PurchasePlacement(val feature: FeatureType) {
    REPEATING_TASKS(FeatureType.REPEATING_TASKS)
}
