package fish.schedule.todo.reminder.core.sync.data

import org.threeten.bp.LocalDate

/** What the user did in the days from..to: notes written and tasks done. */
data class SyncInfo(val from: LocalDate, val to: LocalDate, val notes: Int, val tasksDone: Int)
