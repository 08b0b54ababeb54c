package fish.schedule.todo.reminder.core.db

import androidx.room.migration.Migration

/**
 * The schema migrations that ReflogDb registers. Version 29 is the first schema this code knows, so
 * there are none: a file of an older version fails to open rather than being changed blindly.
 */
object Migrations {
    fun all(): Array<Migration> = emptyArray()
}
