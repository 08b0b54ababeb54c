package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps one inflated layout and reuses it while the same layout id is requested, so repeat renders
 * skip inflation.
 */
class LazyViewContainer : FrameLayout {
    private var inflatedLayoutId: Int? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * Inflates the layout specified by [layoutId] into this container, if it hasn't been inflated
     * yet or if it was previously inflated for a different layout.
     *
     * Then invokes the [render] callback with the inflated root view, which handles displaying the
     * actual content.
     *
     * @param layoutId The resource of the layout to inflate into this container.
     * @param render A receiver block that is called with the root view to get it to render its contents.
     */
    fun inflateAndRender(layoutId: Int, render: View.() -> Unit) {
        if (inflatedLayoutId == null || layoutId != inflatedLayoutId) {
            // Either it wasn't previously inflated or it was inflated for a different layout,
            // so we need to clear any existing content and inflate the requested layout.
            removeAllViews()
            // Attaching to this container makes the inflated root its first child, which render
            // then receives.
            LayoutInflater.from(context).inflate(layoutId, this, true)
            inflatedLayoutId = layoutId
        }

        // Render the content through the render callback, with the first child as receiver.
        if (childCount >= 1) {
            // Only the first child goes to render. If nothing was inflated, render is not called.
            getChildAt(0).render()
        }
    }

    /**
     * A typed version of [inflateAndRender] that casts the inflated root view to [T].
     *
     * @param layoutId The resource of the layout to inflate into this container.
     * @param render A receiver block that is called with the root view to get it to render its contents.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> renderAs(layoutId: Int, render: T.() -> Unit) {
        inflateAndRender(layoutId) {
            // The cast is not checked here, so a root that is not a T fails only where render's
            // code uses it as T.
            render(this as T)
        }
    }
}
