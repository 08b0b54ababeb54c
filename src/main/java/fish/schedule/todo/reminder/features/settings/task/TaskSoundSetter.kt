/*
 * Saves a chosen task completion sound to the shared SoundStore under the "task" key, the same key
 * TaskSoundGetter reads.
 */
package fish.schedule.todo.reminder.features.settings.task

import fish.schedule.todo.reminder.data.sound.SoundStore
import fish.schedule.todo.reminder.data.sound.SoundSetting

internal object TaskSoundSetter : (SoundSetting) -> Unit {

    override fun invoke(it: SoundSetting) {
        saveSound(it)
    }

    private fun saveSound(soundSetting: SoundSetting) {
        SoundStore.getInstance().setSound("task", soundSetting)
    }
}
