/*
 * Copies the device's calendars and event instances into the app's mirror tables in one pass.
 * execute reads both provider queries first, then replaces the stored accounts and instances, then
 * refreshes the widgets and notifies the event bus. The column arrays in the companion fix the
 * cursor indexes the row readers use, so the two must change together. No state is kept between
 * runs; each call rebuilds the tables from what the provider returns.
 */
package fish.schedule.todo.reminder.features.calendar.sync

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.EventBus
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.withIo
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Imports the device's calendars and the instances of their events from SYNC_DAYS before to
 * SYNC_DAYS after now into the calendar mirror tables, replacing what an earlier import left.
 * An all-day instance is stored from the local midnight of its day; actual times are the device's.
 * The widgets and an open timeline are told to show what was imported.
 */
class CalendarSyncStep(private val context: Context = ReflogApp.instance) {

    suspend fun execute() = withIo {
        val resolver = context.contentResolver
        val now = System.currentTimeMillis()
        val accounts = readAccounts(resolver)
        // SYNC_RANGE is 30 × 86,400,000 = 2,592,000,000 ms, so the window is sixty days centred on
        // the moment of the call.
        val instances = readInstances(resolver, now - SYNC_RANGE, now + SYNC_RANGE)
        val db = ReflogApp.database
        // Both queries have finished before anything is deleted, so an exception while reading
        // leaves the previous import in place. A null cursor, though, yields an empty list, and
        // the tables are then emptied.
        db.calendarDao.deleteAccounts()
        db.calendarDao.insertAccounts(accounts)
        db.calendarEventDao.deleteInstances()
        db.calendarEventDao.insertInstances(instances)
        Logger.info { "calendar sync: ${accounts.size} calendars, ${instances.size} event instances" }
        // The widgets and bus listeners are told only after the inserts, so whatever they read
        // already holds the new rows.
        ReflogApp.instance.refreshWidgets()
        EventBus.notifyChanged()
    }

    /**
     * Does exactly the same work as execute.
     */
    suspend fun sync() = execute()

    /**
     * The indexes passed to getLong, getString and colorAt follow the order of CALENDAR_COLUMNS.
     * Null text columns are stored as empty strings.
     */
    private fun readAccounts(resolver: ContentResolver): List<CalendarAccountEntity> =
        resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_COLUMNS, null, null, null).readAll {
            CalendarAccountEntity(
                id = getLong(0),
                name = getString(1).orEmpty(),
                displayName = getString(2).orEmpty(),
                owner = getString(3).orEmpty(),
                color = colorAt(4),
                systemVisible = getInt(5)
            )
        }

    /**
     * The provider expands recurring events into single instances for the begin and end appended
     * to the URI, so each occurrence becomes its own row.
     */
    private fun readInstances(resolver: ContentResolver, from: Long, to: Long): List<CalendarEventInstanceEntity> {
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(uri, from)
        ContentUris.appendId(uri, to)
        return resolver.query(uri.build(), INSTANCE_COLUMNS, null, null, null).readAll {
            // Index 5 is BEGIN, index 6 is END and index 7 is ALL_DAY, following INSTANCE_COLUMNS.
            val begin = getLong(5)
            val end = getLong(6)
            // All-day instances run from UTC midnight; shift them onto the local day.
            val shift = if (getInt(7) == 1) -TimeZone.getDefault().getOffset(begin).toLong() else 0L
            // In UTC+2, an all-day begin at 00:00 UTC gets an offset of 7,200,000, so the shift is
            // −7,200,000 and startTime is 22:00 UTC, which is local midnight. In UTC−5 the shift
            // is +18,000,000. The actual fields keep the provider's unshifted times.
            CalendarEventInstanceEntity(
                id = getLong(0),
                eventId = getLong(1),
                calendarId = getLong(2),
                title = getString(3).orEmpty(),
                description = getString(4).orEmpty(),
                startTime = begin + shift,
                endTime = end + shift,
                actualStartTime = begin,
                actualEndTime = end,
                color = colorAt(8),
                access = if (isNull(9)) null else getInt(9),
                availability = if (isNull(10)) null else getInt(10)
            )
        }
    }

    /**
     * Formats the stored int as eight uppercase hex digits of its two's-complement value. For
     * example, −16,776,961 gives "#FF0000FF". A null column gives null, not a colour.
     */
    private fun Cursor.colorAt(index: Int): String? = if (isNull(index)) null else String.format("#%08X", getInt(index))

    /**
     * use closes the cursor even if read throws. Rows are read in cursor order, and a null cursor
     * gives an empty list.
     */
    private fun <T> Cursor?.readAll(read: Cursor.() -> T): List<T> = this?.use {
        val result = mutableListOf<T>()
        while (it.moveToNext()) result.add(it.read())
        result
    } ?: emptyList()

    private companion object {
        const val SYNC_DAYS = 30L
        val SYNC_RANGE = TimeUnit.DAYS.toMillis(SYNC_DAYS)

        // The position of each column here is the index readAccounts reads it from.
        val CALENDAR_COLUMNS = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.VISIBLE
        )

        // The position of each column here is the index readInstances reads it from.
        val INSTANCE_COLUMNS = arrayOf(
            CalendarContract.Instances._ID,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.ACCESS_LEVEL,
            CalendarContract.Instances.AVAILABILITY
        )
    }
}
