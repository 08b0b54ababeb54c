/*
 * Counts the notes created and the tasks completed in a seven-day window, reading the app database
 * off the main thread, and publishes the result as the SyncInfo state. weeksBack shifts that
 * window back in whole weeks; updateRange changes it and the next load uses it.
 */
package fish.schedule.todo.reminder.features.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.core.sync.data.SyncInfo
import fish.schedule.todo.reminder.util.withIo
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/** The hub's summary: a week of notes and done tasks, the latest week unless moved back. */
class UserViewModel : BaseViewModel<SyncInfo>() {
    /**
     * This is never negative, because updateRange floors it at 0.
     */
    private var weeksBack = 0L

    suspend fun load(date: LocalDate): SyncInfo = withIo {
        val to = date.minusWeeks(weeksBack)
        val from = to.minusDays(6)
        val zone = ZoneId.systemDefault()
        val start = from.atStartOfDay(zone).toInstant().toEpochMilli()
        // The end is the start of the day after to, and the queries use < end. If to is a Sunday,
        // from is the Monday before, and the window runs from Monday 00:00 to the next Monday
        // 00:00, taking in all of Sunday.
        val end = to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        val db = ReflogApp.database.openHelper.readableDatabase
        // Each query binds start, then end, to its two placeholders; a cursor with no row counts
        // as 0.
        fun count(sql: String) = db.query(sql, arrayOf<Any?>(start, end)).use { if (it.moveToFirst()) it.getInt(0) else 0 }
        SyncInfo(
            from, to,
            count("SELECT COUNT(*) FROM note WHERE is_deleted = 0 AND created_at >= ? AND created_at < ?"),
            count("SELECT COUNT(*) FROM note WHERE is_deleted = 0 AND task_status = 1 AND completed_at >= ? AND completed_at < ?")
        ).also { setState(it) }
    }

    /** start: a week back; else a week on, up to the latest. */
    fun updateRange(start: Boolean, date: LocalDate) {
        // Moving forward stops at 0, the week that ends on the date passed to load.
        weeksBack = if (start) weeksBack + 1 else maxOf(0, weeksBack - 1)
    }
}

/**
 * Returns a new UserViewModel whatever modelClass is asked for.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UserViewModel() as T
}
