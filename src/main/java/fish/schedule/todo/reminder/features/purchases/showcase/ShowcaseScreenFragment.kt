/*
 * Shows a purchase showcase screen: a vertical list with one header row and five fixed feature
 * rows, plus a continue button that navigates to the purchase actions. onViewCreated builds the
 * RecyclerView and adapter first, and then loadItems fills the adapter. It also listens on
 * Analytics.instance for the "showcase_result_close" key. A Boolean true calls disappear on the
 * list and goes back after a delay, and any Boolean ends the subscription.
 */
package fish.schedule.todo.reminder.features.purchases.showcase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import fish.schedule.todo.reminder.base.adapter.HeaderBinder
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.util.DelayedRunner
import fish.schedule.todo.reminder.features.purchases.PurchaseActions
import lib.core.ui.disappear
import toolkit.android.ui.findView

class ShowcaseScreenFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ItemAdapter

    override fun getScreenName(): String {
        return "purchase showcase list"
    }

    override fun getSubtitle(context: Context): String {
        return ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.purchase_showcase_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Two row kinds are registered, each keyed by a class: ShowcaseItem rows use the item
        // layout and bindItem, and the ShowcaseHeader row uses the header layout with
        // HeaderBinder.binder.
        adapter = ItemAdapter(
            AdapterItemFactory.create(R.layout.purchase_showcase_list_item_layout, ShowcaseItem::class) { view, items, position ->
                bindItem(view, items[position] as ShowcaseItem)
            },
            AdapterItemFactory.create(R.layout.purchase_showcase_list_header_item_layout, ShowcaseHeader::class, HeaderBinder.binder)
        )
        recyclerView.adapter = adapter
        // This must run after adapter is assigned, because loadItems calls adapter.setItems on the
        // lateinit field, which throws if it is still uninitialized.
        loadItems()


        view.findViewById<View>(R.id.continue_cta).setOnClickListener {
            // navigator() may be null, in which case the click does nothing.
            navigator()?.navigate(PurchaseActions.create())
        }


        // A false value does nothing. A true value calls disappear(false) on the list and
        // schedules goBack through DelayedRunner with 120, so the list changes before the screen
        // is popped.
        val onResult = { shouldClose: Boolean ->
            if (shouldClose) {
                recyclerView.disappear(false)

                DelayedRunner.runAfter(120) {
                    navigator()?.goBack()
                }
            }
        }


        // one-shot result: consumed once it has been handled
        val results = Analytics.instance
        // Values that are not Boolean are ignored and leave the subscription active. The
        // subscription is also handed to addSubscription.
        addSubscription(results.subscribe("showcase_result_close") { value: Any ->
            if (value is Boolean) {
                onResult.invoke(value)
                // This is reached for both true and false, so the first Boolean result ends
                // listening on this key.
                results.unsubscribe("showcase_result_close")
            }
        })
    }


    /**
     * Each field of the item is a resource id, so the views take the icon and strings straight
     * from the ids.
     */
    private fun bindItem(view: View, item: ShowcaseItem) {
        view.findView<ImageView>(R.id.icon).setImageResource(item.icon)
        view.findView<TextView>(R.id.title).setText(item.title)
        view.findView<TextView>(R.id.subtitle).setText(item.subtitle)
    }

    private fun loadItems() {
        val items = listOf(
            ShowcaseItem(
                R.drawable.ic_menu_alarm_theme_24dp,
                R.string.generic_reminders_title,
                R.string.task_reminder_add_on_dialog_content
            ),
            ShowcaseItem(
                R.drawable.ic_organizer_board_filled_black_24dp,
                R.string.board_list_screen_name,
                R.string.board_list_add_on_dialog_content
            ),
            ShowcaseItem(
                R.drawable.ic_menu_repeat_theme_24dp,
                R.string.repeating_tasks,
                R.string.repeating_task_add_on_dialog_content
            ),
            ShowcaseItem(
                R.drawable.calendar_blank_outline,
                R.string.calendar_sync_screen_name,
                R.string.calendar_add_on_dialog_content
            ),
            ShowcaseItem(
                R.drawable.ic_menu_palette_theme_24dp,
                R.string.generic_themes_title,
                R.string.themes_add_on_dialog_content
            )
        )

        // header
        val all = mutableListOf<Any>()
        // ShowcaseHeader goes in as a value of its own at position 0, and the five items fill
        // positions 1 to 5. The list is typed Any so it can hold both kinds.
        all.add(ShowcaseHeader)
        all.addAll(items)

        adapter.setItems(all)
    }
}
