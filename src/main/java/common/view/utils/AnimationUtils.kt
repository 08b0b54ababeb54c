/*
 * View animations of height, vertical shift, rotation and fade, each lasting DURATION. Height
 * changes are measured against a full height recorded for each view the first time animateHeight
 * sees it.
 */
package common.view.utils

import android.view.View
import androidx.annotation.DimenRes
import java.util.WeakHashMap

object AnimationUtils {
    private const val DURATION = 200L
    /**
     * Weak keys let a view's recorded height go away with the view.
     */
    private val fullHeights = WeakHashMap<View, Int>()

    /** Shrinks the view from its full height by collapseBy pixels (0 restores it). */
    fun animateHeight(view: View, collapseBy: Int, animate: Boolean = true) {
        // The first call fixes the full height, so later calls shrink from it, not from an already
        // shrunk height.
        val full = fullHeights.getOrPut(view) { view.layoutParams.height }
        // Match-parent, wrap-content and zero heights give no number to shrink from, so such views
        // are left alone.
        if (full <= 0) return
        // With full 300, collapseBy 120 gives 180, and 0 goes back to 300.
        val target = full - collapseBy
        if (!animate) {
            view.layoutParams = view.layoutParams.apply { height = target }
            return
        }
        // Starts from the current height, so a change made midway picks up from where the view is.
        val start = view.layoutParams.height
        android.animation.ValueAnimator.ofInt(start, target).apply {
            duration = DURATION
            addUpdateListener { view.layoutParams = view.layoutParams.apply { height = it.animatedValue as Int } }
        }.start()
    }

    fun animateTranslationY(view: View, translation: Int, animate: Boolean = true) {
        if (animate) view.animate().translationY(translation.toFloat()).setDuration(DURATION).start()
        else view.translationY = translation.toFloat()
    }

    fun rotate(view: View, degrees: Int, animate: Boolean = true) {
        if (animate) view.animate().rotation(degrees.toFloat()).setDuration(DURATION).start()
        else view.rotation = degrees.toFloat()
    }

    fun show(view: View, onEnd: () -> Unit) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).withEndAction(onEnd).start()
    }

    fun hide(view: View, onEnd: () -> Unit) {
        // withEndAction runs only when the fade ends normally; a cancelled hide leaves the view
        // visible and skips onEnd.
        view.animate().alpha(0f).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            onEnd()
        }.start()
    }
}

object ResourceUtils {
    fun dimen(view: View, @DimenRes id: Int): Int = view.resources.getDimensionPixelSize(id)
}
