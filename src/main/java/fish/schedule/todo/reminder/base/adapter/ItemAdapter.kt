package fish.schedule.todo.reminder.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

/** How items of one class show in an ItemAdapter: the layout and what fills it (view, items, position). */
class AdapterItem(@LayoutRes val layout: Int, val type: KClass<*>, val bind: (View, List<Any>, Int) -> Unit)

fun adapterItem(@LayoutRes layout: Int, type: KClass<*>, bind: (View, List<Any>, Int) -> Unit) = AdapterItem(layout, type, bind)

object AdapterItemFactory {
    fun create(@LayoutRes layout: Int, type: KClass<*>, bind: (View, List<Any>, Int) -> Unit) = AdapterItem(layout, type, bind)
}

/** For rows whose layout shows all there is. */
object HeaderBinder {
    val binder: (View, List<Any>, Int) -> Unit = { _, _, _ -> }
}

/** A list of mixed items, each shown by the AdapterItem of its class. */
class ItemAdapter(private val adapterItems: List<AdapterItem>) : RecyclerView.Adapter<ItemAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    constructor(vararg adapterItems: AdapterItem) : this(adapterItems.toList())

    private var items: List<Any> = emptyList()

    fun setItems(items: List<Any>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    fun submitItems(items: List<Any>) = setItems(items)

    fun getItem(position: Int): Any = items[position]

    /** The position of the first item that matches, or -1. */
    fun findIndex(predicate: (Any) -> Boolean): Int = items.indexOfFirst(predicate)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = adapterItems.indexOfFirst { it.type.isInstance(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(adapterItems[viewType].layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) =
        adapterItems[holder.itemViewType].bind(holder.itemView, items, position)
}
