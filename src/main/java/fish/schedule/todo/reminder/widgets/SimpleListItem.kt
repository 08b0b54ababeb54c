/*
 * List row inflated from a layout with a title, a description, an icon and a dot, configured from
 * XML attributes at construction and later through bind or the setters. The lateinit view fields
 * are assigned in init, so no setter works before it runs. The icon and the description hide
 * themselves when given nothing to show. The dot stays hidden until setDotVisible(true).
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import toolkit.android.ui.TextSource
import common.ui.util.background
import common.ui.util.dp
import toolkit.android.ui.resolve
import toolkit.android.ui.setVisible
import fish.schedule.todo.reminder.R

class SimpleListItem : ConstraintLayout {
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var iconView: ImageView
    private lateinit var dotView: View

    private fun init(context: Context, attrs: AttributeSet?) {
        // attachToRoot true places the inflated children directly inside this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.simple_list_item, this, true)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)
        iconView = findViewById(R.id.icon)
        dotView = findViewById(R.id.dot)
        dotView.setVisible(false)
        background =
            context.background()
        setPadding(
            0,
            dp(16),
            0,
            0,
        )
        // Hides the icon until the rl_image attribute or a later setImage call supplies one.
        setImage(null)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SimpleListItem)
            if (a.hasValue(R.styleable.SimpleListItem_rl_title)) {
                titleView.text = a.getString(R.styleable.SimpleListItem_rl_title)
            }
            if (a.hasValue(R.styleable.SimpleListItem_android_text)) {
                descriptionView.text = a.getString(R.styleable.SimpleListItem_android_text)
            }
            if (a.hasValue(R.styleable.SimpleListItem_rl_image)) {
                setImage(a.getDrawable(R.styleable.SimpleListItem_rl_image))
            }
            // Attributes are read only here, and the typed array is recycled after the last read.
            a.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    fun setImage(bm: Drawable?) {
        iconView.setImageDrawable(bm)
        iconView.setVisible(bm != null)
    }

    fun bind(
        @DrawableRes image: Int,
        title: TextSource,
        description: TextSource,
    ) {
        titleView.text = title.resolve(context)
        val descriptionText = description.resolve(descriptionView.context)
        descriptionView.text = descriptionText
        // An empty or whitespace-only description collapses its view, but the title stays visible
        // even when blank.
        descriptionView.setVisible(!descriptionText.isBlank())
        setImage(image)
    }

    fun setDotVisible(visible: Boolean) {
        dotView.setVisible(visible)
    }

    /**
     * A resource id of 0 means no image: the drawable is cleared and the icon hidden, the same as
     * setImage(null).
     */
    fun setImage(@DrawableRes id: Int) {
        if (id != 0) {
            iconView.setImageResource(id)
        } else {
            iconView.setImageDrawable(null)
        }
        iconView.setVisible(id != 0)
    }
}
