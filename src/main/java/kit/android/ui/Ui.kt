/*
 * Short aliases over the toolkit: a TextSource from a string resource or from text, and an IME
 * action handler on an EditText.
 */
package kit.android.ui

import android.widget.EditText
import androidx.annotation.StringRes
import com.toolkit.ui.onImeAction
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

fun fromRes(@StringRes id: Int): TextSource = textRes(id)

fun fromString(text: CharSequence): TextSource = textOf(text)

fun EditText.onEditorAction(actions: Array<Int>, handler: (EditText, Int) -> Unit) = onImeAction(actions, handler)
