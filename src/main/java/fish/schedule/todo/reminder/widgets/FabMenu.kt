/*
 * Builds an overlay of floating action buttons with labels from a list of FabAction items, and
 * shows or hides it from an anchor view. setActions must run first: it clears the children,
 * inflates one row per action in reverse list order, and records the buttons and labels that
 * expand and collapse animate. Tapping the anchor toggles the menu when the menu is enabled, and
 * calls onDisabledAction otherwise. Tapping a row collapses the menu and then passes its action to
 * onAction, while tapping the dimmed background only collapses it.
 */
package fish.schedule.todo.reminder.widgets

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import common.ui.util.DimensionUtils
import common.ui.util.SimpleAnimatorListener
import common.ui.util.ThemeUtils
import common.ui.util.ViewExtensions
import common.ui.util.ViewUtils
import fish.schedule.todo.reminder.R

/**
 * A simple FAB menu control. The view passed to [setActions] acts as the anchor of the menu:
 * it is tagged with this menu under [R.id.fab_menu] and toggles the menu when tapped.
 */
class FabMenu : LinearLayout {

    /**
     * addActionItem fills this in child order, for the staggered scale-in in expand.
     */
    private val actionButtons: MutableList<View> = ArrayList()
    /**
     * Labels are added only when the layout is not RTL, since RTL rows hide their labels.
     */
    private val labelViews: MutableList<View> = ArrayList()
    private var isRtl: Boolean = false
    /**
     * Both expand and collapse set this at once, before their animations finish.
     */
    private var expanded: Boolean = false

    private var anchorView: View? = null

    /**
     * Both callbacks default to shared no-op objects, so callers may leave either one unset.
     */
    var onDisabledAction: () -> Unit = NoOpDisabledAction
    var onAction: (FabAction) -> Unit = NoOpAction

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isRtl = ViewUtils.isRtl(this)
        orientation = if (isRtl) HORIZONTAL else VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
        val backgroundColor = ThemeUtils.resolveColor(this, R.attr.appBackgroundColor)
        // An alpha of 220 out of 255 keeps the theme background mostly opaque, so content behind
        // it shows only faintly.
        setBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, 220))
        // RTL swaps the paddings: 84dp end and 16dp bottom in RTL, 16dp end and 84dp bottom
        // otherwise.
        val endPadding = if (isRtl) DimensionUtils.dpToPx(this, 84) else DimensionUtils.dpToPx(this, 16)
        val bottomPadding = if (isRtl) DimensionUtils.dpToPx(this, 16) else DimensionUtils.dpToPx(this, 84)
        setPaddingRelative(0, 0, endPadding, bottomPadding)
        // A tap on the background outside any row collapses the menu.
        setOnClickListener { collapse() }
    }

    fun setActions(anchor: View, actions: List<FabAction>) {
        removeAllViews()
        this.anchorView = anchor
        anchor.setTag(R.id.fab_menu, this)
        anchor.setOnClickListener { handleAnchorTap() }
        // Actions are added in reverse, so with vertical orientation and bottom gravity the first
        // action becomes the bottom row.
        for (action in actions.reversed()) {
            addActionItem(action)
        }
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    fun expand() {
        ViewExtensions.setVisible(this, true)
        clearAnimation()
        alpha = 0.0f
        // setListener(null) clears the listener that collapse installs, since the view's animator
        // keeps it for later animations and would otherwise hide the menu when this fade-in ends.
        animate().alpha(1.0f).setDuration(150).setListener(null).start()
        val anchorView = this.anchorView
        if (anchorView != null) {
            anchorView.clearAnimation()
            // The anchor turns to 45 degrees while open, and collapse turns it back to 0.
            anchorView.animate().rotation(45.0f).setDuration(150).start()
        }
        // the items closest to the anchor are animated first
        actionButtons.asReversed().forEachIndexed { i, actionButton ->
            actionButton.clearAnimation()
            actionButton.scaleX = 0.0f
            actionButton.scaleY = 0.0f
            actionButton.translationY = DimensionUtils.dpToPx(actionButton, 12).toFloat()
            // The delay grows by 20 ms per step: 20, 40 and 60 ms for the first three buttons in
            // reversed order.
            actionButton.animate().scaleX(1.0f).scaleY(1.0f)
                    .translationY(0.0f)
                    .setStartDelay((i * 20 + 20).toLong())
                    .setDuration(200).start()
        }
        labelViews.asReversed().forEachIndexed { i, labelView ->
            labelView.clearAnimation()
            labelView.alpha = 0.0f
            labelView.animate().alpha(1.0f)
                    .setDuration(200)
                    .setStartDelay((i * 20 + 20).toLong()).start()
        }
        expanded = true
    }

    fun collapse() {
        val anchorView = this.anchorView
        if (anchorView != null) {
            anchorView.clearAnimation()
            anchorView.animate().rotation(0f).setDuration(200).start()
        }
        clearAnimation()
        animate().alpha(0.0f)
                .setDuration(250)
                .setListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hiding waits for the fade-out, so the menu stays visible while it fades.
                        ViewExtensions.setVisible(this@FabMenu, false)
                    }
                }).start()
        // The menu is marked collapsed at once, so a toggle during the fade-out calls expand.
        expanded = false
    }

    private fun addActionItem(action: FabAction) {
        // Passing this as parent with attachToRoot false resolves the inflated layout's params
        // against a LinearLayout, though addView then supplies explicit wrap-content params.
        val wrapper = LayoutInflater.from(context).inflate(
                R.layout.fab_action_with_label_layout, this, false)
        addView(wrapper, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // setActionVisible finds rows by this action id tag.
        wrapper.tag = action.id
        val clickListener = OnClickListener {
            collapse()
            // Collapse starts before onAction is called.
            onAction(action)
        }
        val fabAction = wrapper.findViewById<FloatingActionButton>(R.id.fab_action)
        fabAction.setImageResource(action.icon)
        fabAction.setOnClickListener(clickListener)
        actionButtons.add(fabAction)
        val title = wrapper.findViewById<TextView>(R.id.label)
        title.setText(action.title)
        // In RTL the label is hidden and left out of labelViews, so only the button shows and
        // animates.
        ViewExtensions.setVisible(title, !isRtl)
        title.setOnClickListener(clickListener)
        if (!isRtl) {
            labelViews.add(title)
        }
    }

    fun setActionVisible(item: FabAction, visible: Boolean) {
        // Only direct children are searched. An id with no row changes nothing, and a duplicate id
        // affects only the first match.
        val viewWrapper = ViewExtensions.children(this)
                .firstOrNull { view -> view.tag == item.id }

        if (viewWrapper != null) {
            ViewExtensions.setVisible(viewWrapper, visible)
        }
    }

    private fun handleAnchorTap() {
        // isEnabled here is the menu's own enabled state, not the anchor's.
        if (isEnabled) {
            toggle()
        } else {
            onDisabledAction()
        }
    }
}
