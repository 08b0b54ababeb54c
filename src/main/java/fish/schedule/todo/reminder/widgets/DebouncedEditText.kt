/*
 * Debounces typing: each text change cancels the pending check and reposts it 800 ms later, so
 * onChanged fires once the user pauses. Changes are watched only between attachWatcher and
 * detachWatcher, and leaving the window drops any pending check.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import toolkit.android.ui.toEditable

/**
 * An EditText with query debouncing
 */
class DebouncedEditText(context: Context, attrs: AttributeSet?) :
  TextInputEditText(context, attrs) {
  private val handler: Handler = Handler()
  /**
   * Reads the text when the check runs, not when the key was typed, so it always delivers the
   * latest content.
   */
  private val pendingCheck: Runnable = Runnable { onChanged(text.toString()) }
  private val textWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      // For example, typing "a" at 0 ms and "b" at 300 ms cancels the first check, and onChanged
      // receives "ab" at 1100 ms.
      handler.removeCallbacks(pendingCheck)
      handler.postDelayed(pendingCheck, 800)
    }

    override fun afterTextChanged(s: Editable?) = Unit
  }
  var onChanged: (String) -> Unit = {}

  fun attachWatcher() {
    addTextChangedListener(textWatcher)
  }

  fun detachWatcher() {
    removeTextChangedListener(textWatcher)
  }

  fun setQuery(query: String) {
    // Compares against the trimmed current text, so a field holding "cat " is left unchanged for
    // the query "cat", while its caret and edits are kept.
    text.toString().let {
      if (query == it.trim()) {
        null
      } else {
        query
      }
    }?.also { newQuery ->
      setText(newQuery.toEditable())
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // A null token removes every pending callback and message, including a queued check.
    handler.removeCallbacksAndMessages(null)
  }
}
