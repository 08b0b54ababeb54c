package fish.schedule.todo.reminder.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve

/** Shows text as the field's error. */
fun TextInputLayout.showError(text: TextSource) {
    error = text.resolve(context)
}

/** The field's error goes as soon as its text changes. */
fun TextInputLayout.clearErrorOnChange() {
    editText?.addTextChangedListener(TextChangedAdapter { error = null })
}

/** A TextWatcher that only hears the new text. */
class TextChangedAdapter(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
}
