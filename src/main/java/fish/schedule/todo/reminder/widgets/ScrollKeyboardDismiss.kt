package fish.schedule.todo.reminder.widgets

import android.widget.EditText
import androidx.core.widget.NestedScrollView
import toolkit.core.ui.hideKeyboard

/**
 * Scrolling an editor closes the keyboard, unless the long text being typed needs the scrolling
 * (more than SHORT_TEXT characters in the focused field).
 */
class ScrollKeyboardDismiss(private val scrollView: NestedScrollView) {
    private companion object {
        const val SHORT_TEXT = 300
    }

    private var field: EditText? = null
    private var textLength = 0

    init {
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, y, _, oldY ->
            val focused = field?.hasFocus() == true
            if (y != oldY && !(focused && textLength > SHORT_TEXT)) view.hideKeyboard()
        })
    }

    /** text: the current text of field, the long field that may need scrolling while typing. */
    fun update(text: String, field: EditText) {
        this.field = field
        textLength = text.length
    }
}
