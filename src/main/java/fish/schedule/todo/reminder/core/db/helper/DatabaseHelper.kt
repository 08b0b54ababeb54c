package fish.schedule.todo.reminder.core.db.helper

import fish.schedule.todo.reminder.core.db.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DatabaseHelper {
    /**
     * Opens the database off the main thread, so that creating or validating its tables is done
     * before the first screen queries it. Room forbids that work on the main thread.
     */
    fun prepare() {
        GlobalScope.launch(Dispatchers.IO) {
            DatabaseProvider.get().openHelper.writableDatabase
        }
    }
}
