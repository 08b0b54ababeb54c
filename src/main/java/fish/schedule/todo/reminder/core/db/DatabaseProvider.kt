package fish.schedule.todo.reminder.core.db

import fish.schedule.todo.reminder.ReflogApp

/**
 * The app's one database: ReflogDb.getDatabase over the running application.
 */
object DatabaseProvider {
    fun get(): ReflogDb = ReflogDb.getDatabase(ReflogApp.instance)
}
