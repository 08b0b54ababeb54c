/*
 * Reads the stored checklist completion sound from the shared SoundStore, under the key
 * "checklist".
 */
package fish.schedule.todo.reminder.features.settings.task

import fish.schedule.todo.reminder.data.sound.SoundStore
import fish.schedule.todo.reminder.data.sound.SoundSetting

internal object ChecklistSoundGetter : () -> SoundSetting {
    override fun invoke(): SoundSetting {
        return SoundStore.getInstance().getSound("checklist")
    }
}
