/*
 * Navigation bar with one equally weighted view per BottomNavigationItem, laid out horizontally or
 * vertically depending on isVertical, and a rounded indicator painted on the outer edge of the
 * selected item. setItems rebuilds everything and can preselect an index. Taps pass through a
 * click debouncer into select, which repaints and then notifies every listener. setItems,
 * selectIndex and selectByKey only move the highlight and notify no one. selectedIndex is shared
 * by selection and onDraw, and -1 means no indicator.
 */
package fish.schedule.todo.reminder.widgets.bottomnavigation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import common.ui.util.ClickDebouncer
import common.ui.util.dp
import common.ui.util.isVertical
import common.ui.util.themeColor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.util.isRtl

class BottomNavigationBar(context: Context, attrs: AttributeSet?, style: Int) :
    LinearLayout(context, attrs, style) {
    /**
     * Each listener receives the previous index, the new index, the tapped item and a flag that is
     * true when the tap hit the item already selected.
     */
    private val listeners = mutableListOf<(Int, Int, BottomNavigationItem, Boolean) -> Unit>()
    private val items = mutableListOf<BottomNavigationItem>()
    private val itemViews = mutableListOf<BottomNavigationItemView>()
    private val clickDebouncer = ClickDebouncer(60)
    private var selectedIndex = -1
    /**
     * Read once at construction. Orientation, padding, item layout params and indicator geometry
     * all follow this value.
     */
    private val vertical = isVertical()
    private val indicatorPaint = Paint(
        Paint.ANTI_ALIAS_FLAG
    ).apply {
        color = this@BottomNavigationBar.themeColor(R.attr.secondaryColorOnPrimary)
        this.style = Paint.Style.FILL
        strokeCap = Paint.Cap.BUTT
    }

    private val indicatorRect = RectF()
    private val edgePadding = dp(12)
    private val rtl = isRtl
    private val indicatorThickness = dp(4).toFloat()
    private val indicatorLength = dp(32)
    private val cornerRadius = dp(4).toFloat()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        context.resources.getDimensionPixelOffset(R.dimen.bottom_bar_height)
        orientation = if (vertical) VERTICAL else HORIZONTAL
        setBackgroundColor(context.themeColor(R.attr.colorPrimary))
        if (orientation == HORIZONTAL) {
            setPaddingRelative(edgePadding, 0, edgePadding, 0)
        } else {
            setPaddingRelative(0, edgePadding, 0, edgePadding)
        }
        // In the layout editor preview, four sample items are shown with the first one
        // highlighted.
        if (isInEditMode) {
            setItems(
                listOf(
                    BottomNavigationItem(
                        "timeline", R.drawable.ic_menu_timeline_theme_24dp,
                        R.string.timeline_header
                    ),
                    BottomNavigationItem(
                        "search", R.drawable.ic_menu_search_theme_24dp,
                        R.string.search_notes_screen_title
                    ),
                    BottomNavigationItem(
                        "board", R.drawable.ic_organizer_board_outline_black_24dp,
                        R.string.board_list_screen_name
                    ),
                    BottomNavigationItem(
                        "settings", R.drawable.ic_menu_settings_theme_24dp,
                        R.string.timeline_option_settings_title
                    ),
                )
            )
            updateSelection(0)
        }
        // Needed so onDraw runs for this layout and the indicator is painted.
        setWillNotDraw(false)
    }

    private fun clearItems() {
        items.clear()
        itemViews.clear()
        removeAllViews()
        // Resetting to -1 stops onDraw from drawing an indicator for items that no longer exist.
        selectedIndex = -1
    }

    private fun createItemView(item: BottomNavigationItem): BottomNavigationItemView {
        val view = BottomNavigationItemView(context)
        view.bind(item)
        // A zero size along the bar's axis with weight 1 gives every item an equal share, which
        // onDraw relies on when it divides the available length by the item count.
        val params = if (!vertical) LayoutParams(0, LayoutParams.MATCH_PARENT)
        else LayoutParams(LayoutParams.MATCH_PARENT, 0)
        params.gravity = Gravity.CENTER
        params.weight = 1f
        addView(view, params)
        return view
    }

    private fun addItemViews() {
        itemViews.addAll(items.map { item ->
            createItemView(item)
        })
        for ((i, v) in itemViews.withIndex()) {
            // Each click listener captures its own index i, so a tap selects by position rather
            // than by looking the item up.
            v.setOnClickListener {
                clickDebouncer.debounce { select(i, v.item) }
            }
        }
    }

    private fun notifyListeners(previousIndex: Int, newIndex: Int, item: BottomNavigationItem) {
        // This is compared before it is overwritten. In select, updateSelection does not change
        // selectedIndex, so the field still holds the old value and the flag is true only when the
        // tapped item was already selected.
        val sameSelected = this.selectedIndex == newIndex
        this.selectedIndex = newIndex
        for (listener in listeners) {
            listener(previousIndex, newIndex, item, sameSelected)
        }
    }

    private fun select(selectedIndex: Int, item: BottomNavigationItem) {
        val previousIndex = this.selectedIndex
        updateSelection(selectedIndex)
        notifyListeners(previousIndex, selectedIndex, item)
    }

    fun setItems(items: List<BottomNavigationItem>, selectedIndex: Int = -1) {
        clearItems()
        this.items.addAll(items)
        addItemViews()
        requestLayout()

        if (selectedIndex != -1) {
            this.selectedIndex = selectedIndex
            updateSelection(selectedIndex)
        }
    }

    private fun updateSelection(i: Int) {
        for ((j, v) in itemViews.withIndex()) {
            v.setActive(j == i)
        }
        invalidate()
    }

    fun addListener(listener: (Int, Int, BottomNavigationItem, Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun selectIndex(index: Int) {
        if (index in items.indices) {
            selectedIndex = index
            updateSelection(selectedIndex)
        }
    }

    fun selectByKey(key: String) {
        val i = items.indexOfFirst { it.key() == key }
        if (i != -1) {
            selectedIndex = i
            updateSelection(selectedIndex)
        }
    }

    // Draws the selection indicator on the outer edge of the selected item.
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        if (selectedIndex < 0) return
        val count = items.size

        if (!vertical) {
            // Integer division: for example, width 360 with 12 px padding on each side and 4 items
            // gives 336 / 4 = 84 per item.
            val itemWidth = (width - paddingLeft - paddingRight) / count
            if (!rtl) {
                // Left-to-right, slots count from the left padding and the indicator is centered
                // in slot selectedIndex. With itemWidth 84, indicatorLength 32 and selectedIndex
                // 1, left is 12 + 84 + (84 - 32) / 2 = 122 and right is 154.
                val itemCenterX = paddingLeft + itemWidth.toFloat() * selectedIndex
                indicatorRect.left = itemCenterX + (itemWidth - indicatorLength) / 2
                indicatorRect.right = indicatorRect.left + indicatorLength
            } else {
                // Right-to-left, slots count from the right edge, so index 0 is the rightmost item
                // and the rect is built from its right side.
                val itemCenterX = width - paddingRight - itemWidth.toFloat() * selectedIndex
                indicatorRect.right = itemCenterX - (itemWidth - indicatorLength) / 2
                indicatorRect.left = indicatorRect.right - indicatorLength
            }
            // The rect spans from minus to plus the thickness around y = 0, so it straddles the
            // bar's top edge.
            indicatorRect.top = -indicatorThickness
            indicatorRect.bottom = indicatorThickness
        } else {
            val itemHeight = (height - paddingTop - paddingBottom) / count
            val itemCenterY = paddingTop + itemHeight.toFloat() * selectedIndex
            indicatorRect.top = itemCenterY + (itemHeight - indicatorLength) / 2
            indicatorRect.bottom = indicatorRect.top + indicatorLength
            if (!rtl) {
                // Vertically, the rect straddles the left edge in left-to-right layouts and the
                // right edge (x = width) in right-to-left ones.
                indicatorRect.left = -indicatorThickness
                indicatorRect.right = indicatorThickness
            } else {
                indicatorRect.left = width - indicatorThickness
                indicatorRect.right = width + indicatorThickness
            }
        }

        canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint)
    }
}
