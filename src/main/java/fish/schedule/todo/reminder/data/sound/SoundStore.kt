package fish.schedule.todo.reminder.data.sound

import android.content.Context
import android.media.RingtoneManager
import fish.schedule.todo.reminder.ReflogApp

/**
 * The app's sound settings store; one per application (ReflogApp.client). Each sound is kept under
 * its key ("task", "checklist", a notification channel's) and read once until reset.
 */
class SoundStore(private val context: Context) {
    companion object {
        val instance: SoundStore get() = ReflogApp.instance.client

        @JvmName("shared")
        fun getInstance(): SoundStore = instance
    }

    private val prefs = context.getSharedPreferences("sounds", Context.MODE_PRIVATE)
    private val cache = mutableMapOf<String, SoundSetting>()

    fun getSound(key: String): SoundSetting = cache.getOrPut(key) {
        SoundSetting(prefs.getString("${key}_label", "") ?: "", prefs.getString("${key}_uri", null))
    }

    fun setSound(key: String, sound: SoundSetting) {
        prefs.edit().putString("${key}_label", sound.label).putString("${key}_uri", sound.uri).apply()
        cache[key] = sound
    }

    /** Forgets what was read, so the next read takes the stored sounds again. */
    fun reset() = cache.clear()

    /** The device's notification sounds, to choose from. */
    fun deviceSounds(): List<SoundSetting> {
        val sounds = mutableListOf<SoundSetting>()
        RingtoneManager(context).apply { setType(RingtoneManager.TYPE_NOTIFICATION) }.cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                val uri = "${cursor.getString(RingtoneManager.URI_COLUMN_INDEX)}/${cursor.getString(RingtoneManager.ID_COLUMN_INDEX)}"
                sounds += SoundSetting(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), uri)
            }
        }
        return sounds
    }
}
