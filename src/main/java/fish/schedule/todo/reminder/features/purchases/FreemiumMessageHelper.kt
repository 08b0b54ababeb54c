package fish.schedule.todo.reminder.features.purchases

import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.purchases.widgets.FreeQuotaMessageComponent
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.widgets.LazyViewStub

/**
 * The free plan's message of a premium feature: shown while the feature is not owned, with its
 * free quota (limit) and an upgrade button to the feature's purchase screen.
 */
class FreemiumMessageHelper(
    private val featureGuard: FeatureGuard,
    private val freeTrialComponent: FreeTrialComponent,
    val featureType: FeatureType
) {
    private var owned = featureGuard.isAllowed(featureType)
    private var attached: LazyViewStub<FreeQuotaMessageComponent>? = null

    /** The number of free items. */
    val limit: Int get() = freeTrialComponent.limitOf(featureType)

    /** Reads the purchases again; a shown message goes once the feature is owned. */
    fun refresh() {
        owned = featureGuard.isAllowed(featureType)
        if (owned) attached?.setVisible(false)
    }

    fun isEnabled(): Boolean = !owned

    fun isActive(): Boolean = isEnabled()

    fun shouldShowMessage(): Boolean = isEnabled()

    fun release() {
        attached = null
    }

    /** Shows the feature's message in stub while the feature is not owned, else hides it. */
    fun attach(fragment: BaseFragment, stub: LazyViewStub<FreeQuotaMessageComponent>) {
        attached = stub
        if (!isEnabled()) {
            stub.setVisible(false)
            return
        }
        stub.setVisible(true)
        stub.get().bindContent(QuotaContent.forFeature(fragment.requireContext(), this)) { fragment.navigator?.navigate(PurchaseIntents.forFeature(featureType)) }
    }

    fun bindComponent(fragment: BaseFragment, stub: LazyViewStub<FreeQuotaMessageComponent>) = attach(fragment, stub)
}
