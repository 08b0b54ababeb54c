package fish.schedule.todo.reminder.util

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import fish.schedule.todo.reminder.data.sound.SoundStore

/** The sounds of done things, as the task settings chose them (none by default). */
class Feedback(private val context: Context) {
    fun taskDone() = play("task")

    private fun play(key: String) {
        val uri = SoundStore.getInstance().getSound(key).uri ?: return
        runCatching { RingtoneManager.getRingtone(context, Uri.parse(uri))?.play() }
    }
}
