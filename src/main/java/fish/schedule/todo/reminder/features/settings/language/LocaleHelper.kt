package fish.schedule.todo.reminder.features.settings.language

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The language the user picked, kept in preferences and applied to contexts.
 */
object LocaleHelper {
    private const val PREFS = "locale"
    private const val KEY = "language"

    /**
     * A context whose resources use the stored language; with none stored, base itself.
     */
    fun wrap(base: Context): Context {
        val tag = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
            ?: return base
        val locale = Locale.forLanguageTag(tag)
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        return base.createConfigurationContext(config)
    }

    /**
     * Stores locale (or, with systemDefault, forgets the choice) and applies it to context.
     */
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, locale: Locale, systemDefault: Boolean) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        if (systemDefault) prefs.remove(KEY) else prefs.putString(KEY, locale.toLanguageTag())
        prefs.apply()
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
