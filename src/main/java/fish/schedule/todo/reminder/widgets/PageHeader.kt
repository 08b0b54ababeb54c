/*
 * Inflates a fixed header layout into itself. If attributes are supplied, it reads an icon
 * drawable and an optional string resource from the PageHeader styleable and puts them into the
 * layout's icon and info views.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.util.nonZeroOrNull

class PageHeader(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated children become this FrameLayout's own children,
        // and the findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.page_header_layout, this, true)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.PageHeader)
            val icon = typedArray.getDrawable(R.styleable.PageHeader_header_a_icon)
            val info = typedArray.getResourceId(R.styleable.PageHeader_header_b_info, 0).nonZeroOrNull()

            val iconView = findViewById<ImageView>(R.id.icon)
            // The icon is set even when the attribute is missing, which passes a null drawable.
            iconView.setImageDrawable(icon)

            // The info text is set only when a non-zero resource id was given, so a missing
            // attribute leaves the layout's default text.
            info?.let {
                val infoView = findViewById<TextView>(R.id.info)
                infoView.setText(info)
            }

            // Recycled after all reads, since the TypedArray must not be used once it is recycled.
            typedArray.recycle()
        }
    }
}
