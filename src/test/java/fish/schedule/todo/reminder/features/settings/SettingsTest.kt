/*
 * Exercises the settings tab under Robolectric. Tapping hub rows must start the right outside
 * intents or push the right screens. The week-start choice must be what FirstDayOfWeek returns.
 * The data export must write dated notes to a CSV file in the cache directory and share it. Rows
 * are tapped through SettingsTesting.tapRow by their title string resource. Started activities are
 * popped one at a time from the activity's shadow queue, so each tap is checked before the next
 * one. The last test pins CsvWriter's quoting rules directly.
 */
package fish.schedule.todo.reminder.features.settings

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.settings.SettingsTesting.openSettingsTab
import fish.schedule.todo.reminder.features.settings.SettingsTesting.tapRow
import fish.schedule.todo.reminder.features.settings.data.CsvWriter
import fish.schedule.todo.reminder.features.settings.data.ExportDataFragment
import fish.schedule.todo.reminder.features.settings.date.DateTimeSettingsFragment
import fish.schedule.todo.reminder.features.settings.themes.ThemesFragment
import fish.schedule.todo.reminder.util.FirstDayOfWeek
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun tearDown() = closeDatabase()

    @Test
    fun theHubsRowsOpenTheirIntentsAndScreens() {
        val activity = openSettingsTab()
        // Each call pops the next recorded start, so it must follow exactly one tap that starts an
        // activity.
        val started = { shadowOf(activity).nextStartedActivity }

        activity.tapRow(R.string.banner_share_app_title)
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        activity.tapRow(R.string.banner_rate_app_cta)
        // Rate opens the store listing for this package id.
        assertEquals(Uri.parse("market://details?id=fish.schedule.todo.reminder"), started().data)
        activity.tapRow(R.string.about_item_feedback_title)
        // Feedback opens an email intent, checked only by its scheme.
        assertEquals("mailto", started().data!!.scheme)

        val list = (activity.shown() as SettingsFragment).find<RecyclerView>(R.id.recyclerview)
        // The website link is at the bottom of the list. The list is scrolled to its last item and
        // the looper idled so that view is bound before findViewById looks for it.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        ShadowLooper.idleMainLooper()
        activity.findViewById<TextView>(R.id.website).performClick()
        assertEquals(Uri.parse("https://app.example"), started().data)

        activity.tapRow(R.string.generic_themes_title)
        assertTrue(activity.shown() is ThemesFragment)
        // Back pops the themes screen so the data row can be tapped on the settings list again.
        activity.onBackPressed()
        activity.tapRow(R.string.settings_item_data_title)
        assertTrue(activity.shown() is ExportDataFragment)
    }

    @Test
    fun theWeekStartPickedIsTheOneTheCalendarsRead() {
        val activity = openSettingsTab()
        activity.tapRow(R.string.date_time_settings_screen_title)
        val screen = activity.shown() as DateTimeSettingsFragment
        screen.find<android.view.View>(R.id.week_starts_container).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the week-start dialog must be Monday. Both the stored value and the shown
        // label are checked.
        shadowOf(dialog.listView).performItemClick(1)
        ShadowLooper.idleMainLooper()

        assertEquals(DayOfWeek.MONDAY, FirstDayOfWeek.get(activity))
        assertEquals("Monday", screen.find<TextView>(R.id.week_starts_value).text.toString())
    }

    @Test
    fun theNotesInTheRangeAreExportedAsCsvAndShared() {
        runBlocking {
            // Two notes carry a date and one does not. The count of 2 and the three CSV lines, one
            // more than the exported notes, show that only dated notes are exported. The titles
            // test a comma and embedded quotes.
            NoteRepository.save(Note("n1", "Buy milk, eggs", "", NoteKind.LOG, date = LocalDate.of(2024, 3, 1)))
            NoteRepository.save(Note("n2", "Call \"Bob\"", "", NoteKind.TASK, date = LocalDate.of(2024, 3, 2)))
            NoteRepository.save(Note("n3", "Draft", "", NoteKind.LOG))
        }
        val activity = openSettingsTab()
        activity.tapRow(R.string.settings_item_data_title)
        val screen = activity.shown() as ExportDataFragment
        // The count appears only once the screen has read the notes, so it is polled.
        waitFor { screen.find<TextView>(R.id.num_logs).text == activity.getString(R.string.export_data_num_logs, 2) }

        screen.find<android.view.View>(R.id.export_csv_cta).performClick()
        // peek waits for the share without taking it off the queue, so the next line can still pop
        // it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/csv", share.type)
        // The subject carries the file name, which is then read from the cache directory.
        val name = share.getStringExtra(Intent.EXTRA_SUBJECT)!!
        val csv = File(activity.cacheDir, name).readText()
        assertTrue(csv.contains("\"Buy milk, eggs\""))
        // Embedded quotes are doubled and the whole field is quoted.
        assertTrue(csv.contains("\"Call \"\"Bob\"\"\""))
        assertEquals(3, csv.trim().lines().size)
    }

    @Test
    fun csvFieldsAreQuotedOnlyWhenTheyMustBe() {
        // escape leaves a field bare unless it holds a comma, a quote or a newline. row joins
        // escaped fields with commas and ends with CRLF, so an empty last field leaves a trailing
        // comma.
        assertEquals("plain", CsvWriter.escape("plain"))
        assertEquals("\"a,b\"", CsvWriter.escape("a,b"))
        assertEquals("\"say \"\"hi\"\"\"", CsvWriter.escape("say \"hi\""))
        assertEquals("\"two\nlines\"", CsvWriter.escape("two\nlines"))
        assertEquals("a,\"b,c\",\r\n", CsvWriter.row(listOf("a", "b,c", "")))
    }
}
