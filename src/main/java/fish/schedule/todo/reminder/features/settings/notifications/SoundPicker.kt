/*
 * Shows a single-choice dialog of the device's sounds, with null for the system default first, and
 * passes the tapped one to onPicked. It keeps the open dialog so that reset can close it.
 */
package fish.schedule.todo.reminder.features.settings.notifications

import android.content.Context
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.sound.SoundSetting
import fish.schedule.todo.reminder.data.sound.SoundStore

/**
 * Lets the user pick a channel's sound among the device's notification sounds; the first choice,
 * the system's default, picks null.
 */
class SoundPicker(private val context: Context) {
    private var dialog: AlertDialog? = null

    fun pickSound(channel: ChannelSettings, onPicked: (SoundSetting?) -> Unit) {
        val sounds = listOf<SoundSetting?>(null) + SoundStore.instance.deviceSounds()
        val labels = sounds.map { it?.label ?: context.getString(R.string.notification_customization_sound_system_default) }
        // indexOf finds channel.sound by equality. Null checks the default entry, and a sound not
        // on the device gives -1, which is raised to 0.
        dialog = AlertDialog.Builder(context)
            .setSingleChoiceItems(labels.toTypedArray(), sounds.indexOf(channel.sound).coerceAtLeast(0)) { picked, which ->
                picked.dismiss()
                onPicked(sounds[which])
            }
            .show()
    }

    fun reset() {
        dialog?.dismiss()
        dialog = null
    }
}
