/*
 * Opens the standalone calendar activity on an event instance imported from a device event, and
 * checks that the instance's details appear in a bottom sheet. The instance id travels as the
 * calendar_event_instance_id extra. Dismissing the sheet finishes the activity, and an intent with
 * no id or an unknown id finishes it too. After each test, unown and closeDatabase run so that
 * calendar and database state do not reach the next test.
 */
package fish.schedule.todo.reminder.features.calendar.widgets

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.deviceEvent
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.imported
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.unown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class StandaloneCalendarEventInstanceActivityTest {
    @After
    fun tearDown() {
        unown()
        closeDatabase()
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(StandaloneCalendarEventInstanceActivity::class.java, intent).setup().get()

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theInstanceOfItsExtraShowsInASheetAndAMissingOneFinishesIt() {
        deviceEvent("Dentist", LocalDate.now().plusDays(1).atTime(15, 0), description = "Bring the card")
        val id = imported().id
        val activity = open(Intent().putExtra("calendar_event_instance_id", id))
        waitFor { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Dentist", "Bring the card"), listOf(sheet.text(R.id.title), sheet.text(R.id.description)))
        // The calendar name is polled rather than asserted together with the title, because it may
        // fill in after the sheet is already shown.
        waitFor { sheet.text(R.id.calendar) == "Work" }
        sheet.dismiss()
        // Idling the main looper runs the dismissal's callbacks before isFinishing is read.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)

        // id + 1 is one past the only instance imported here, so no instance matches it, just as
        // no instance matches an intent without the extra.
        for (intent in listOf(Intent(), Intent().putExtra("calendar_event_instance_id", id + 1))) {
            val other = open(intent)
            waitFor { other.isFinishing }
        }
    }
}
