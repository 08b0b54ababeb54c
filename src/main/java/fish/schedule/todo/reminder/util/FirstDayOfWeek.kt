package fish.schedule.todo.reminder.util

import android.content.Context
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import java.util.Calendar
import java.util.Locale
import org.threeten.bp.DayOfWeek

/** The first day of the week: the one stored under week_starts_on (1 Monday .. 7 Sunday), else the locale's. */
object FirstDayOfWeek {
    fun defaultLocale(): DayOfWeek =
        DayOfWeek.SUNDAY.plus((Calendar.getInstance(Locale.getDefault()).firstDayOfWeek - 1).toLong())

    fun get(context: Context): DayOfWeek {
        val stored = PreferencesStoreImpl(context).getInt("week_starts_on", 0)
        return if (stored in 1..7) DayOfWeek.of(stored) else defaultLocale()
    }

    fun of(context: Context): DayOfWeek = get(context)

    /** The system's language (the one the app follows when no language is chosen). */
    fun defaultLocale(context: Context): Locale = android.content.res.Resources.getSystem().configuration.locales.get(0)
}
