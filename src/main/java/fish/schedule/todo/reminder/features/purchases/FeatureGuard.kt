package fish.schedule.todo.reminder.features.purchases

import android.content.Context
import android.view.View
import fish.schedule.todo.reminder.features.purchases.widgets.PurchaseSheet
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent

/**
 * Decides whether a premium feature may be used: it may when the user owns it (PurchaseManager)
 * or when the caller says the use is still within the free quota (isEnabled). Otherwise the
 * locked message (PurchaseSheet) offers the purchase.
 */
class FeatureGuard private constructor(
    private val purchases: PurchaseManager,
    private val freeTrial: FreeTrialComponent
) {
    companion object Factory {
        fun create(context: Context): FeatureGuard =
            FeatureGuard(PurchaseManager.Provider.get(context), FreeTrialComponent(context))

        fun get(context: Context): FeatureGuard = create(context)

        fun getInstance(context: Context): FeatureGuard = create(context)

        fun check(context: Context): FeatureGuard = create(context)
    }

    object FeatureGuardFactory {
        fun create(context: Context): FeatureGuard = Factory.create(context)
    }

    fun isAllowed(type: FeatureType): Boolean = purchases.owns(type)

    fun isAvailable(type: FeatureType): Boolean = isAllowed(type)

    /** onResult hears whether type is owned. */
    fun checkAccess(type: FeatureType, onResult: (Boolean) -> Unit) = onResult(isAllowed(type))

    fun checkFeature(type: FeatureType, onResult: (Boolean) -> Unit) = checkAccess(type, onResult)

    /** onAllowed runs when isEnabled (within the free quota) or owned; else the locked message leads to onOpenPurchase. */
    fun checkAccess(view: View?, featureType: FeatureType, isEnabled: Boolean, onAllowed: () -> Unit, onOpenPurchase: () -> Unit) {
        if (isEnabled || isAllowed(featureType)) onAllowed() else showLockedMessage(view, featureType, onOpenPurchase)
    }

    fun guard(view: View?, type: FeatureType, isEnabled: Boolean, onSuccess: () -> Unit, onFailure: () -> Unit) =
        checkAccess(view, type, isEnabled, onSuccess, onFailure)

    /** Owned: onAvailable; not owned but with a free quota: onMetered; else the locked message leads to onNeedsPurchase. */
    fun guardFeature(view: View?, type: FeatureType, onAvailable: () -> Unit, onNeedsPurchase: () -> Unit, onMetered: () -> Unit) {
        when {
            isAllowed(type) -> onAvailable()
            freeTrial.limitOf(type) > 0 -> onMetered()
            else -> showLockedMessage(view, type, onNeedsPurchase)
        }
    }

    /** Free content or an owned feature: onGranted; else the locked message leads to onPurchase, or onDenied when closed. */
    fun requestAccess(host: View?, type: FeatureType, isPremiumContent: Boolean, onGranted: () -> Unit, onPurchase: () -> Unit, onDenied: () -> Unit) {
        if (!isPremiumContent || isAllowed(type)) onGranted() else showLockedMessage(host, type, onPurchase, onDismiss = onDenied)
    }

    /** Owned: onProceed. Else the locked message (leading to onPurchaseClick) shows and onShowSheet runs. */
    fun runGuarded(view: View?, feature: FeatureType, targetScreen: Any?, onProceed: () -> Unit, onPurchaseClick: () -> Unit, onShowSheet: () -> Unit) {
        if (isAllowed(feature)) {
            onProceed()
        } else {
            showLockedMessage(view, feature, onPurchaseClick)
            onShowSheet()
        }
    }

    /** The locked message of type: its upgrade button runs onClickPremium then onClickStartTrial; closing it runs onDismiss. */
    fun showLockedMessage(
        view: View?,
        type: FeatureType,
        onClickPremium: () -> Unit = {},
        onClickStartTrial: () -> Unit = {},
        onDismiss: () -> Unit = {}
    ) {
        val context = view?.context ?: return
        PurchaseSheet.show(context, type, { onClickPremium(); onClickStartTrial() }, onDismiss)
    }
}

/** The free-quota prompt of a screen that creates a premium item. */
object FeatureGuardActions {
    /**
     * Nothing when type is owned. Else the locked message shows (onPresented runs): its upgrade
     * button runs onAction; closing it runs onClose when the free quota is used up (not isEnabled).
     */
    fun show(
        guard: FeatureGuard,
        view: View?,
        type: FeatureType,
        isEnabled: Boolean,
        onPresented: () -> Unit,
        contentKey: Any?,
        onAction: () -> Unit,
        onClose: () -> Unit
    ) {
        if (guard.isAllowed(type) || view == null) return
        guard.showLockedMessage(view, type, onAction, onDismiss = { if (!isEnabled) onClose() })
        onPresented()
    }
}
