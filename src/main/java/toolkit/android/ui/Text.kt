package toolkit.android.ui

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes

/** A text given as is or as a string resource, read when a context is at hand. */
sealed class TextSource {
    abstract fun resolve(context: Context): CharSequence

    data class Plain(val text: CharSequence) : TextSource() {
        override fun resolve(context: Context) = text
    }

    data class Resource(@StringRes val id: Int) : TextSource() {
        override fun resolve(context: Context): CharSequence = context.getString(id)
    }
}

fun textOf(text: CharSequence): TextSource = TextSource.Plain(text)

fun textRes(@StringRes id: Int): TextSource = TextSource.Resource(id)

/** The text the view shows, as a string. */
fun TextView.textOf(): String = text?.toString().orEmpty()
