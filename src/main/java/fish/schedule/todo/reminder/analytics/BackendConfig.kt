package fish.schedule.todo.reminder.analytics

import android.app.Activity
import java.lang.ref.WeakReference

/** The notes screen in front, between its resume and its pause. */
class BackendConfig private constructor() {
    companion object {
        private val instance = BackendConfig()

        fun instance(): BackendConfig = instance
    }

    private var front: WeakReference<Activity>? = null

    fun resume(activity: Activity) {
        front = WeakReference(activity)
    }

    fun pause() {
        front = null
    }

    fun activity(): Activity? = front?.get()
}
