/*
 * Test helpers that put calendars and events into the device calendar content provider and make
 * the calendar import usable. `deviceEvent` sets up everything an import needs in one call: the
 * provider, one event, the feature switch, the read permission and the purchase. `imported` then
 * runs the sync step and returns the single stored instance. `unown` undoes the purchase and is
 * meant for teardown.
 */
package fish.schedule.todo.reminder.features.calendar

import android.Manifest
import android.content.ContentValues
import android.provider.CalendarContract
import com.android.billingclient.api.Purchase
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.features.calendar.sync.CalendarFeatureAvailability
import fish.schedule.todo.reminder.features.calendar.sync.CalendarSyncStep
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.ItemType
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import stubs.calendar.DeviceCalendarProvider

/** Device calendars and their events (stand-in provider), and the calendar import turned on, permitted and owned. */
object CalendarTesting {
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private const val HOUR = 3_600_000L

    /** A visible device calendar of account; its id. */
    fun addCalendar(account: String, name: String, color: Int = 0xFF3366CC.toInt()): Long {
        // `VISIBLE` is 1, so the calendar counts as shown.
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, account)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, account)
            put(CalendarContract.Calendars.CALENDAR_COLOR, color)
            put(CalendarContract.Calendars.VISIBLE, 1)
        }
        // The provider answers the insert with the row's URI, and its last path segment is the new
        // calendar id.
        return RuntimeEnvironment.getApplication().contentResolver.insert(CalendarContract.Calendars.CONTENT_URI, values)!!.lastPathSegment!!.toLong()
    }

    /** An event of an hour (or a day) from start in calendar. */
    fun addEvent(calendar: Long, title: String, start: Long, allDay: Boolean = false, description: String = "") {
        // The end is one hour after the start, or 24 hours for an all-day event, with `ALL_DAY`
        // set to match.
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendar)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, start + if (allDay) 24 * HOUR else HOUR)
            put(CalendarContract.Events.ALL_DAY, if (allDay) 1 else 0)
        }
        RuntimeEnvironment.getApplication().contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
    }

    /**
     * Replaces all in-app purchases with one purchased item whose product id is the calendar
     * feature's SKU.
     */
    fun ownCalendarImport() = PurchaseManager.instance.update(
        ItemType.INAPP,
        listOf(Purchase("""{"productId":"${FeatureType.CALENDAR.sku}","purchaseToken":"t","purchaseState":1}""", "s"))
    )

    /** An event of an hour from start in the device calendar "Work". */
    fun deviceEvent(title: String, start: LocalDateTime, description: String = "") {
        val app = RuntimeEnvironment.getApplication()
        // Registers the stub provider under the calendar authority, so both the inserts here and
        // the import read the same stub.
        Robolectric.setupContentProvider(DeviceCalendarProvider::class.java, CalendarContract.AUTHORITY)
        // The local date-time is read in the system zone. For example, 10:00 in a UTC+2 zone
        // becomes the epoch millis of 08:00 UTC.
        val begin = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        addEvent(addCalendar("me@example.com", "Work"), title, begin, description = description)
        // The feature is enabled, `READ_CALENDAR` is granted and the import is owned: the three
        // conditions the sync tests show the import waits for.
        CalendarFeatureAvailability(app).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        ownCalendarImport()
    }

    /** Runs the import and answers the one event it stored. */
    fun imported(): CalendarEventInstanceEntity = runBlocking {
        // Runs the sync step, then reads instances over the whole `Long` range. `single()` fails
        // unless exactly one was stored.
        CalendarSyncStep().execute()
        ReflogApp.database.calendarEventDao.getInstances(Long.MIN_VALUE, Long.MAX_VALUE).single()
    }

    fun unown() = PurchaseManager.instance.update(ItemType.INAPP, emptyList())
}
