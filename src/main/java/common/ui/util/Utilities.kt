/*
 * Theme, size and view helpers. Most are object wrappers that forward to this package's extension
 * functions (dp, themeColor) or to toolkit's setVisible, so they can be called through an object
 * name.
 */
package common.ui.util

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import toolkit.android.ui.setVisible as showView

/** The theme's selectable-item background. */
fun Context.background(): Drawable? {
    val value = TypedValue()
    theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
    // A theme attribute that resolves to no resource gives null rather than a drawable.
    return if (value.resourceId != 0) ContextCompat.getDrawable(this, value.resourceId) else null
}

object DimensionUtils {
    /**
     * Rounds value times the display density: 16 at density 2.75 gives 44.
     */
    fun dp(context: Context, value: Int): Int = context.dp(value)

    fun dpToPx(view: View, value: Int): Int = view.dp(value)
}

/** An animator listener that hears nothing unless overridden. */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}

object ThemeUtils {
    /**
     * Gives the attribute's colour resource when it names one, otherwise its raw data as the
     * colour.
     */
    fun resolveColor(view: View, @AttrRes attr: Int): Int = view.themeColor(attr)
}

object ViewExtensions {
    fun setVisible(view: View, visible: Boolean) = view.showView(visible)

    /**
     * A snapshot list; children added later are not in it.
     */
    fun children(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }

    fun <T : View> findView(view: View, @IdRes id: Int): T = view.findViewById(id)

    /** Tints the view's icon (an ImageView) or text (a TextView). */
    fun tint(view: View, color: Int) {
        // Any other view type is left untinted.
        when (view) {
            is ImageView -> view.imageTintList = ColorStateList.valueOf(color)
            is TextView -> view.setTextColor(color)
        }
    }
}

object ViewUtils {
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** Large screens (at least 600dp on the short side). */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /**
     * Only the night-mode bits of uiMode count, so an undefined night mode reads as not dark.
     */
    fun isDarkMode(view: View): Boolean =
        view.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
