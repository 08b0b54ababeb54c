/*
 * Lays out a tab in code, an icon over a title. bind stores the item and always resets the tab to
 * inactive, so the caller must call setActive(true) after bind for the selected tab.
 */
package fish.schedule.todo.reminder.widgets.bottomnavigation

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import common.ui.util.dp
import common.ui.util.themeColor
import fish.schedule.todo.reminder.R

/** A tab's icon over its title; the active tab shows in the accent colour, the others dimmed. */
class BottomNavigationItemView(context: Context) : LinearLayout(context) {
    /**
     * Reading this before bind throws UninitializedPropertyAccessException.
     */
    lateinit var item: BottomNavigationItem
        private set
    private val icon = ImageView(context)
    private val title = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        addView(icon, LayoutParams(dp(24), dp(24)))
        title.textSize = 12f
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(item: BottomNavigationItem) {
        this.item = item
        icon.setImageResource(item.icon)
        title.setText(item.title)
        contentDescription = context.getString(item.title)
        setActive(false)
    }

    fun setActive(active: Boolean) {
        // Both colours come from theme attributes; an inactive tab is also faded to 70 % alpha.
        val color = themeColor(if (active) R.attr.secondaryColorOnPrimary else R.attr.colorOnPrimary)
        icon.imageTintList = ColorStateList.valueOf(color)
        title.setTextColor(color)
        alpha = if (active) 1f else 0.7f
        // The selected state is passed down to the children and reported to accessibility
        // services.
        isSelected = active
    }
}
