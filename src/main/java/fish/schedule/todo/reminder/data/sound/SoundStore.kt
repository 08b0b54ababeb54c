package fish.schedule.todo.reminder.data.sound

import android.content.Context

/**
 * The app's sound settings store; one per application (ReflogApp.client).
 */
class SoundStore(private val context: Context)
