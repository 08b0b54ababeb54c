/*
 * Covers the device calendar import from three sides: the sync screen with its purchase and
 * permission flow, the launcher starting an import on its own, and the view model's per-calendar
 * toggle and disconnect. Before each test, the stub device calendar provider is registered.
 * Imported instances are read straight from the `calendarEventDao`, and the scheduled sync is
 * checked through `WorkManager`'s unique work "calendar_sync".
 */
package fish.schedule.todo.reminder.features.calendar.sync

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.addCalendar
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.addEvent
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.ownCalendarImport
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.unown
import fish.schedule.todo.reminder.ReflogApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.calendar.DeviceCalendarProvider
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CalendarSyncTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val hour = TimeUnit.HOURS.toMillis(1)

    @Before
    fun deviceCalendars() {
        closeDatabase() // one that an earlier test's late start-up work opened stays with that test
        // Registered again for each test so each test's calendars go into its own provider.
        Robolectric.setupContentProvider(DeviceCalendarProvider::class.java, CalendarContract.AUTHORITY)
    }

    @After
    fun tearDown() {
        unown()
        closeDatabase()
    }

    private fun importedTitles(): List<String> = runBlocking {
        val now = System.currentTimeMillis()
        // The window is 40 days either side of now, 40 × 24 × `hour` = 3,456,000,000 ms, so an
        // event 90 days back falls outside it.
        ReflogApp.database.calendarEventDao.getInstances(now - 40 * 24 * hour, now + 40 * 24 * hour).map { it.title }
    }

    @Test
    fun startingTheImportFromItsScreenAsksThePermissionAndListsTheDeviceCalendars() {
        val work = addCalendar("me@example.com", "Work")
        addCalendar("me@example.com", "Birthdays")
        addEvent(work, "Standup", System.currentTimeMillis() + hour)
        addEvent(work, "Long ago", System.currentTimeMillis() - 90 * 24 * hour)

        val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://calendar_sync")))
        val screen = activity.shown() as CalendarSyncFragment
        // Before any import, the screen shows its empty page.
        waitFor { screen.find<View>(R.id.empty_page).visibility == View.VISIBLE }

        // Not owned: the info's button leads to the locked message, nothing is imported.
        screen.find<View>(R.id.empty_cta).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // No permission has been requested yet.
        assertNull(shadowOf(activity).lastRequestedPermission)

        ownCalendarImport()
        screen.find<View>(R.id.empty_cta).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Once the import is owned, the same steps request `READ_CALENDAR`. Robolectric shows no
        // system dialog, so the test grants the permission on the shadow app and delivers the
        // result to the activity itself.
        ShadowLooper.idleMainLooper()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CALENDAR), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val list = screen.find<RecyclerView>(R.id.recyclerview)
        // The test waits for three adapter rows, then lays the list out so view holders exist;
        // position 1 holds "Birthdays".
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        assertEquals("Birthdays", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.display_name).text)
        assertEquals(listOf("Standup"), importedTitles())
        assertTrue(CalendarFeatureAvailability(app).isAvailable())
        // Exactly one "calendar_sync" work entry is scheduled.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("calendar_sync").get().size)
    }

    @Test
    fun theLauncherImportsOnlyWhileTheImportIsOnPermittedAndOwned() {
        addEvent(addCalendar("me@example.com", "Work"), "Dentist", System.currentTimeMillis() + 2 * hour)
        CalendarFeatureAvailability(app).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        startMain()
        // The import is enabled and permitted but not owned, so there is no state to wait for; a
        // fixed sleep leaves time for any start-up import before the empty result is checked.
        Thread.sleep(2000)
        assertEquals(emptyList<String>(), importedTitles())

        ownCalendarImport()
        // After owning the import, a new launch imports the event.
        startMain()
        waitFor { importedTitles() == listOf("Dentist") }
    }

    @Test
    fun anUntickedCalendarHidesItsEventsAndDisconnectingRemovesThemAll() {
        val work = addCalendar("me@example.com", "Work")
        val home = addCalendar("me@example.com", "Home")
        addEvent(work, "Standup", System.currentTimeMillis() + hour)
        addEvent(home, "Holiday", System.currentTimeMillis() + 48 * hour, allDay = true)
        ownCalendarImport()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // The view model is driven directly, without the screen.
        val viewModel = CalendarSyncViewModel()
        viewModel.dispatch(CalendarSyncEvent.StartSync)
        waitFor { viewModel.state?.accounts()?.size == 2 }
        assertEquals(2, importedTitles().size)
        val holiday = runBlocking { ReflogApp.database.calendarEventDao.getInstances(0, Long.MAX_VALUE) }.first { it.title == "Holiday" }
        // An all-day instance's `startTime` equals its `actualStartTime` minus the default zone's
        // offset at that instant. In a UTC+1 zone, `startTime` = `actualStartTime` − 3,600,000.
        assertEquals(holiday.actualStartTime - java.util.TimeZone.getDefault().getOffset(holiday.actualStartTime), holiday.startTime)

        // Unticking "Home" removes its event from the stored instances and marks only that
        // calendar as not selected.
        viewModel.dispatch(CalendarSyncEvent.ToggleAccount(home, false))
        waitFor { viewModel.state?.accounts()?.any { !it.isSelected() } == true }
        assertEquals(listOf("Standup"), importedTitles())
        assertEquals(mapOf("Work" to true, "Home" to false), viewModel.state!!.accounts()!!.associate { it.displayName() to it.isSelected() })

        // Disconnecting stops the sync and deletes every imported instance. Every "calendar_sync"
        // work entry must then be in a finished state.
        viewModel.dispatch(CalendarSyncEvent.Disconnect)
        waitFor { viewModel.state?.syncState() == SyncState.SYNC_STOPPED }
        assertEquals(emptyList<String>(), importedTitles())
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("calendar_sync").get().all { it.state.isFinished })
    }
}
