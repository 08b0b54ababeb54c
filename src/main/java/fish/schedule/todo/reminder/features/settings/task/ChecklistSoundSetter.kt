/*
 * Saves a chosen checklist completion sound to the shared SoundStore under the "checklist" key,
 * the same key ChecklistSoundGetter reads.
 */
package fish.schedule.todo.reminder.features.settings.task

import fish.schedule.todo.reminder.data.sound.SoundStore
import fish.schedule.todo.reminder.data.sound.SoundSetting

internal object ChecklistSoundSetter : (SoundSetting) -> Unit {

    override fun invoke(it: SoundSetting) {
        saveSound(it)
    }

    private fun saveSound(soundSetting: SoundSetting) {
        SoundStore.getInstance().setSound("checklist", soundSetting)
    }
}
