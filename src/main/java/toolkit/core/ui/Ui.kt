/*
 * Gathers TextSource builders under many aliases, keyboard show and hide helpers, and view tweaks
 * for line limits, focus, IME action, shake and visibility. Builders only wrap text or an id;
 * reading happens in resolve, which needs a Context for resource sources.
 */
package toolkit.core.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import common.core.ui.showKeyboard
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve as resolveText
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

/** Makes text sources and reads them. */
object TextResolver {
    fun fromRes(@StringRes id: Int): TextSource = textRes(id)

    /**
     * Despite the name this only wraps the id; nothing is read until resolve is called with a
     * Context.
     */
    fun resolve(@StringRes id: Int): TextSource = textRes(id)

    fun resolveRes(@StringRes id: Int): TextSource = textRes(id)

    fun string(@StringRes id: Int): TextSource = textRes(id)

    fun fromString(text: CharSequence): TextSource = textOf(text)

    fun literal(text: CharSequence): TextSource = textOf(text)

    fun resolveText(text: CharSequence): TextSource = textOf(text)

    /** The text trimmed of surrounding blanks. */
    fun normalize(text: CharSequence): TextSource = textOf(text.trim())

    fun resolve(context: Context, source: TextSource): CharSequence = source.resolveText(context)

    /**
     * Same as the overload above with the arguments swapped.
     */
    fun resolve(source: TextSource, context: Context): CharSequence = source.resolveText(context)

    /** A plain source's text; null for none or for a resource. */
    fun resolveOrNull(source: TextSource?): String? = (source as? TextSource.Plain)?.text?.toString()

    fun plain(text: CharSequence): TextSource = textOf(text)
}

fun resourceText(@StringRes id: Int): TextSource = textRes(id)

fun plainText(text: CharSequence): TextSource = textOf(text)

object KeyboardUtils {
    fun show(view: View) = view.showKeyboard()

    fun showKeyboard(view: View) = view.showKeyboard()

    fun hide(view: View) = view.hideKeyboard()

    fun hideKeyboard(view: View) = view.hideKeyboard()
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * currentFocus is null when nothing has focus; the decor view is then used in its place.
 */
fun hideKeyboard(activity: Activity) {
    (activity.currentFocus ?: activity.window.decorView).hideKeyboard()
}

/** Lets the field hold at most lines lines. */
fun EditText.limitLines(lines: Int) {
    maxLines = lines
    filters = filters + InputFilter { source, start, end, dest, _, _ ->
        val newLines = source.subSequence(start, end).count { it == '\n' }
        if (dest.count { it == '\n' } + newLines >= lines) source.subSequence(start, end).filter { it != '\n' } else null
    }
}

fun View.setFocusable() {
    isFocusable = true
    isFocusableInTouchMode = true
}

fun TextView.setImeAction(action: Int) {
    // Assigns the whole imeOptions value, so flags set there earlier are dropped.
    imeOptions = action
}

fun View.shake() {
    // Swings right 16 px, left 16, right 10, left 10 and back to 0 over 300 ms.
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 16f, -16f, 10f, -10f, 0f).setDuration(300).start()
}

fun View.show() = setVisible(true)

fun View.visibleIf(visible: Boolean) = setVisible(visible)

/**
 * Empty, never null, when the view has no text.
 */
val TextView.value: String get() = textOf()
