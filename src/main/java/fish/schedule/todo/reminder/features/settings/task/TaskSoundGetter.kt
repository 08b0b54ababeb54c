/*
 * Reads the stored task completion sound from the shared SoundStore, under the key "task".
 */
package fish.schedule.todo.reminder.features.settings.task

import fish.schedule.todo.reminder.data.sound.SoundStore
import fish.schedule.todo.reminder.data.sound.SoundSetting

internal object TaskSoundGetter : () -> SoundSetting {
    override fun invoke(): SoundSetting {
        return SoundStore.getInstance().getSound("task")
    }
}
