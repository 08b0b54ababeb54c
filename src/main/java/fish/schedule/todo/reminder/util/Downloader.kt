package fish.schedule.todo.reminder.util

import android.content.Context

/**
 * Holds the application context for downloads started later.
 */
object Downloader {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
