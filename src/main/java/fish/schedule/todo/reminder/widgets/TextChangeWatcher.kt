/*
 * A TextWatcher that only acts in afterTextChanged, handing the callback the whole text as a
 * String, empty when the Editable is null.
 */
package fish.schedule.todo.reminder.widgets

import android.text.Editable
import android.text.TextWatcher

/** Hears each text change with the new text. */
class TextChangeWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
}
