/*
 * Builds the adapter item that binds each ActionItem row of the purchase list: its text resolved
 * in the view's context and a click that sends its action.
 */
package fish.schedule.todo.reminder.features.purchases.widgets

import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.adapter.AdapterItem
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.features.purchases.ActionItem
import fish.schedule.todo.reminder.features.purchases.PurchasesAction
import toolkit.android.ui.resolve

/** Rows of the purchase list that send their action (ActionItem) when tapped. */
object ActionItemFactory {
    fun create(onAction: (PurchasesAction) -> Unit): AdapterItem =
        AdapterItemFactory.create(R.layout.purchase_list_action_item_layout, ActionItem::class) { view, items, position ->
            val item = items[position] as ActionItem
            (view as TextView).text = item.text.resolve(view.context)
            // The listener is set on every bind, so a reused view sends the action of the item now
            // at its position.
            view.setOnClickListener { onAction(item.action) }
        }
}
