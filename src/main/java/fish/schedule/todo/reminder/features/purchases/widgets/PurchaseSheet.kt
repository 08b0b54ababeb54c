package fish.schedule.todo.reminder.features.purchases.widgets

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.purchases.FeatureType

/** The locked message of a premium feature: what it does and a button to buy it. */
object PurchaseSheet {
    private var shown: AlertDialog? = null

    /** Closes a shown message when fragment is destroyed. */
    fun register(fragment: Fragment) {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                shown?.dismiss()
                shown = null
            }
        })
    }

    /** onUpgrade runs on the upgrade button; onDismiss when the message is closed otherwise. */
    fun show(context: Context, type: FeatureType, onUpgrade: () -> Unit, onDismiss: () -> Unit = {}): AlertDialog {
        var upgraded = false
        val dialog = AlertDialog.Builder(context)
            .setTitle(type.titleRes)
            .setMessage(type.descriptionRes)
            .setPositiveButton(R.string.upgrade_to_premium) { _, _ ->
                upgraded = true
                onUpgrade()
            }
            .setNegativeButton(R.string.generic_not_now, null)
            .setOnDismissListener {
                if (!upgraded) onDismiss()
                shown = null
            }
            .show()
        shown = dialog
        return dialog
    }
}
