/*
 * Adds item decorations to a RecyclerView: the platform divider, lines under the rows a filter
 * picks, and equal spacing around rows. Each call adds one more decoration and nothing here
 * removes one, so calling a method twice draws or offsets twice.
 */
package fish.schedule.todo.reminder.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import common.ui.util.dp
import common.ui.util.themeColor
import fish.schedule.todo.reminder.R

object RecyclerHelper {
    /** A line between rows (orientation: the layout's, RecyclerView.VERTICAL or HORIZONTAL). */
    fun addDividers(recyclerView: RecyclerView, orientation: Int) {
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, orientation))
    }

    /** Draws a line of heightDp under each row that picks says yes to (by adapter position). */
    fun setDividerFilter(recyclerView: RecyclerView, heightDp: Int, picks: (Int) -> Boolean) {
        // The colour is read from the theme once, when the decoration is added, and a later theme
        // change does not reach this paint.
        val paint = Paint().apply { color = recyclerView.themeColor(R.attr.backgroundSecondaryColor) }
        val height = recyclerView.dp(heightDp)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // Only attached children are walked, so lines are drawn for the rows on screen
                // only.
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(child)
                    // Rows being removed or not yet bound report NO_POSITION and are skipped
                    // before picks is asked about them.
                    if (position == RecyclerView.NO_POSITION || !picks(position)) continue
                    // The rectangle starts at the row's bottom edge, so with heightDp 1 at density
                    // 2 it spans 2 px below the row. onDraw paints under the children, so a
                    // following row with no gap covers it.
                    canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + height).toFloat(), paint)
                }
            }
        })
    }

    /** Leaves spacingDp around each row. */
    fun addSpacing(recyclerView: RecyclerView, spacingDp: Int) {
        val space = recyclerView.dp(spacingDp)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Each row gets space on all four sides, so neighbouring rows sit two spaces apart:
            // spacingDp 8 at density 2 gives 16 px per side and 32 px between rows.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
                outRect.set(space, space, space, space)
        })
    }
}
