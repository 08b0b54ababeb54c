/*
 * Shows snackbars and a toast. Every snackbar variant ends in the CharSequence show, which
 * resolves the optional action label against the view's context, shows the bar and returns it so
 * that a caller can dismiss it. The overloads that take a resource id read the string before
 * delegating.
 */
package fish.schedule.todo.reminder.util

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve

/** A snackbar's button: its label and what a tap does. */
class SnackbarAction(val label: TextSource, val onClick: () -> Unit)

/** Short messages at the bottom of a screen. */
object SnackbarUtils {
    fun show(view: View, text: CharSequence, duration: Int = Snackbar.LENGTH_LONG, action: SnackbarAction? = null): Snackbar {
        val snackbar = Snackbar.make(view, text, duration)
        // The label is resolved when the bar is shown, and the click lambda drops the View it is
        // given and runs onClick.
        action?.let { snackbar.setAction(it.label.resolve(view.context)) { _ -> it.onClick() } }
        snackbar.show()
        return snackbar
    }

    /**
     * An Int argument picks this overload, which reads the string from the view's context.
     */
    fun show(view: View, @StringRes text: Int, duration: Int = Snackbar.LENGTH_LONG, action: SnackbarAction? = null): Snackbar =
        show(view, view.context.getString(text), duration, action)

    fun showMessage(view: View, @StringRes text: Int) = show(view, text)

    fun showText(view: View, text: CharSequence) = show(view, text)

    fun showError(view: View, text: CharSequence) = show(view, text)
}

fun View.showSnackbar(text: CharSequence) = SnackbarUtils.show(this, text)

fun View.showSnackbarRes(@StringRes text: Int) = SnackbarUtils.show(this, text)

/**
 * For callers with a Context but no view to anchor a snackbar to.
 */
fun Context.showToast(@StringRes text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun View.snackbar(text: CharSequence, duration: Int) = SnackbarUtils.show(this, text, duration)
