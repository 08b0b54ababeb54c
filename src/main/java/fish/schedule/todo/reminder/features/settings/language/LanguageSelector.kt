/*
 * Shows a dialog of languages, each named in its own language, and reports the tap to onSelected
 * as a locale, or null for the system's.
 */
package fish.schedule.todo.reminder.features.settings.language

import android.content.Context
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R
import java.util.Locale

/** Picks the app's language: the system's (null) or one the app is written in. */
object LanguageSelector {
    private val languages = listOf(Locale.ENGLISH)

    fun show(context: Context, onSelected: (Locale?) -> Unit) {
        // The system entry comes first, so which is one more than the index in languages: which 1
        // gives languages[0], and which 0 gives getOrNull(-1), which is null.
        val names = listOf(context.getString(R.string.language_system_default)) + languages.map { it.getDisplayName(it) }
        AlertDialog.Builder(context)
            .setTitle(R.string.generic_select_language)
            .setItems(names.toTypedArray<CharSequence>()) { _, which -> onSelected(languages.getOrNull(which - 1)) }
            .show()
    }
}
