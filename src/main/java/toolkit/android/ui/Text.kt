package toolkit.android.ui

import android.content.Context
import android.text.Editable
import android.widget.TextView
import androidx.annotation.StringRes

/** A text given as is or as a string resource, read when a context is at hand. */
sealed class TextSource {
    data class Plain(val text: CharSequence) : TextSource()

    data class Resource(@StringRes val id: Int) : TextSource()
}

fun textOf(text: CharSequence): TextSource = TextSource.Plain(text)

fun textRes(@StringRes id: Int): TextSource = TextSource.Resource(id)

fun TextSource.resolve(context: Context): CharSequence = when (this) {
    is TextSource.Plain -> text
    is TextSource.Resource -> context.getString(id)
}

/** The text the view shows, as a string. */
fun TextView.textOf(): String = text?.toString().orEmpty()

fun CharSequence?.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this ?: "")
