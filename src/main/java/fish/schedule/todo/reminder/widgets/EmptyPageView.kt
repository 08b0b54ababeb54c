/*
 * Renders an empty-state page with an image, a title, content text and a call-to-action button,
 * all driven by an EmptyPageState. The child views are looked up in onFinishInflate, so
 * setTextGravity, setOnCtaClick and bind need the view to be inflated first. bind(null) hides the
 * page and clears the image. A non-null state fades the page in when it differs from the last
 * state, hides blank texts, and shows the content container only when at least one text is
 * visible.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import fish.schedule.todo.reminder.R
import toolkit.android.ui.TextSource
import toolkit.android.ui.bindTo
import toolkit.android.ui.fadeIn
import toolkit.android.ui.resolve
import toolkit.android.ui.setBoundValue
import toolkit.android.ui.setVisible

class EmptyPageView(
  context: Context,
  attrs: AttributeSet?
) : LinearLayout(context, attrs) {

  private lateinit var imageView: ImageView
  private lateinit var titleView: TextView
  private lateinit var contentView: TextView
  private lateinit var ctaButton: Button
  /**
   * Nullable because the layout may lack this view; it is toggled through a safe call.
   */
  private var contentContainer: ViewGroup? = null

  /**
   * The last bound state, kept so that rebinding an equal state does not replay the fade.
   */
  private var state: EmptyPageState? = null

  override fun onFinishInflate() {
    super.onFinishInflate()
    imageView = findViewById(R.id.empty_image)
    titleView = findViewById(R.id.empty_text)
    contentView = findViewById(R.id.empty_content)
    ctaButton = findViewById(R.id.empty_cta)
    contentContainer = findViewById(R.id.content_container)
  }

  fun setTextGravity(gravity: Int) {
    titleView.gravity = gravity
    contentView.gravity = gravity
  }

  fun setOnCtaClick(callback: () -> Unit) {
    ctaButton.setOnClickListener { callback() }
  }

  /**
   * @return true if visible
   */
  private fun bindText(view: TextView, source: TextSource?): Boolean {
    // A null source resolves to "", so a missing or blank text (such as "  ") hides its view and
    // returns false.
    val result = source?.resolve(view.context) ?: ""
    view.text = result
    view.setVisible(result.isNotBlank())
    return result.isNotBlank()
  }

  fun bind(state: EmptyPageState?) {
    when {
      state == null -> {
        // Cancels any running fade-in so it cannot make the page visible again after hiding.
        animate().cancel()
        setVisible(false)
        imageView.setImageDrawable(null)
        imageView.setBoundValue("image", null)
        this.state = null
      }
      state != null -> {
        // Uses equality, so the first bind after null always fades in, while an equal state only
        // refreshes the views.
        if (this.state != state) {
          fadeIn(900L)
        }
        this.state = state
        // Each visible text sets the flag; for example, only a CTA gives true, while all texts
        // blank gives false and hides the container.
        var anyTexts = false
        anyTexts = bindText(titleView, state.title) or anyTexts
        anyTexts = bindText(contentView, state.content) or anyTexts
        anyTexts = bindText(ctaButton, state.cta) or anyTexts
        contentContainer?.setVisible(anyTexts)
        // The image is applied through applyImage under the "image" key; bind(null) resets that
        // key above.
        imageView.bindTo("image", state.imageRes, ::applyImage)
      }
    }
  }

  private fun applyImage(imageView: ImageView, resId: Int?) {
    when {
      // A resource id of 0 is treated like null, because 0 is never a valid Android resource id;
      // the image is then hidden and cleared.
      resId != null && resId != 0 -> {
        imageView.setVisible(true)
        imageView.setImageResource(resId)
      }
      else -> {
        imageView.setVisible(false)
        imageView.setImageDrawable(null)
      }
    }
  }

}
