package fish.schedule.todo.reminder.features.purchases.widgets

import android.content.Context
import android.widget.Toast
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.features.purchases.PurchasePlacement

/** A short upgrade note for a placement, shown once a run while its feature is not owned. */
class PurchaseBanner(private val context: Context) {
    /** How long the note stays. */
    class Style(val duration: Int)

    companion object {
        private val shown = mutableSetOf<PurchasePlacement>()

        fun create(): Style = Style(Toast.LENGTH_LONG)
    }

    fun show(placement: PurchasePlacement, style: Style) {
        if (PurchaseManager.Provider.get(context).owns(placement.feature) || !shown.add(placement)) return
        val text = context.getString(R.string.purchase_banner_message, context.getString(placement.feature.titleRes))
        Toast.makeText(context, text, style.duration).show()
    }
}
