package fish.schedule.todo.reminder.features.purchases

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import fish.schedule.todo.reminder.R
import toolkit.android.ui.setVisible

/** The subscription part of the purchase screen (view): its price, a buy button and a restore link. */
class SubscriptionComponent(
    private val context: Context,
    private val view: View,
    private val onItemAction: (PurchasesAction) -> Unit,
    private val onBuyCta: (String) -> Unit
) {
    /** Shown for the subscription's list (SUBS) once the store has answered. */
    fun render(state: PurchasesState) {
        val subscription = state.subscription
        view.setVisible(state.productType == ItemType.SUBS && subscription != null)
        subscription ?: return
        view.findViewById<TextView>(R.id.subs_price).text = context.getString(R.string.purchase_subscription_price, subscription.price)
        view.findViewById<View>(R.id.subs_owned).setVisible(subscription.isOwned)
        view.findViewById<View>(R.id.subs_pending).setVisible(!subscription.isOwned && subscription.isPaymentPending)
        view.findViewById<Button>(R.id.subs_buy_cta).apply {
            setVisible(!subscription.isOwned)
            setOnClickListener { onBuyCta(subscription.productId) }
        }
        view.findViewById<View>(R.id.subs_restore).setOnClickListener { onItemAction(PurchasesAction.Reload) }
    }
}
