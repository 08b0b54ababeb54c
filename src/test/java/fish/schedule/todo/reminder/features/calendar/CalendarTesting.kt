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

/** A device calendar event (stand-in provider) with the calendar import started, permitted and owned. */
object CalendarTesting {
    /** An event of an hour from start in the device calendar "Work". */
    fun deviceEvent(title: String, start: LocalDateTime, description: String = "") {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(DeviceCalendarProvider::class.java, CalendarContract.AUTHORITY)
        val calendar = app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com")
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work")
            put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3366CC.toInt())
            put(CalendarContract.Calendars.VISIBLE, 1)
        })!!.lastPathSegment!!.toLong()
        val begin = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendar)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, begin)
            put(CalendarContract.Events.DTEND, begin + 3_600_000L)
        })
        CalendarFeatureAvailability(app).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        PurchaseManager.instance.update(
            ItemType.INAPP,
            listOf(Purchase("""{"productId":"${FeatureType.CALENDAR.sku}","purchaseToken":"t","purchaseState":1}""", "s"))
        )
    }

    /** Runs the import and answers the one event it stored. */
    fun imported(): CalendarEventInstanceEntity = runBlocking {
        CalendarSyncStep().execute()
        ReflogApp.database.calendarEventDao.getInstances(Long.MIN_VALUE, Long.MAX_VALUE).single()
    }

    fun unown() = PurchaseManager.instance.update(ItemType.INAPP, emptyList())
}
