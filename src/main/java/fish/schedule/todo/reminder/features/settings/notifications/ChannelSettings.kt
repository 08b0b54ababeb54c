package fish.schedule.todo.reminder.features.settings.notifications

import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.data.sound.SoundSetting
import fish.schedule.todo.reminder.data.sound.SoundStore

/**
 * The user's options for the notifications of one channel (key is its id): pinned ones cannot be
 * swiped away, done adds a "mark done" action, fullscreen opens them over the lock screen; sound
 * null plays the system's default.
 */
data class ChannelSettings(
    val key: String,
    val pinned: Boolean,
    val done: Boolean,
    val fullscreen: Boolean,
    val sound: SoundSetting?,
) {
    fun save() {
        val prefs = PreferencesStoreImpl.getInstance()
        prefs.putBoolean("${key}_pinned", pinned)
        prefs.putBoolean("${key}_done", done)
        prefs.putBoolean("${key}_fullscreen", fullscreen)
        SoundStore.instance.setSound("channel_$key", sound ?: SoundSetting.NONE)
    }

    companion object {
        /** Unset options: not pinned, with "mark done", not full screen, the default sound. */
        fun load(key: String): ChannelSettings {
            val prefs = PreferencesStoreImpl.getInstance()
            return ChannelSettings(
                key, prefs.getBoolean("${key}_pinned"), prefs.getBoolean("${key}_done", true),
                prefs.getBoolean("${key}_fullscreen"), SoundStore.instance.getSound("channel_$key").takeIf { it.uri != null }
            )
        }
    }
}
