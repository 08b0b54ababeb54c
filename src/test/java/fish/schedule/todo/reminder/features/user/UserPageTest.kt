/*
 * Drives the user tab of the app under Robolectric through shared helpers that open a tab, tap a
 * row by its title and wait for conditions. One test taps every row and checks the screen that
 * opens, another checks the tablet grid layout, and a third checks the task totals on the
 * statistics page. Notes are saved through NoteRepository before the tab opens. The database is
 * closed after each test, so saved notes do not carry over into the next one.
 */
package fish.schedule.todo.reminder.features.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorderix.supads.activity.AboutActivity
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.bookmarks.list.BookmarkListFragment
import fish.schedule.todo.reminder.features.calendar.sync.CalendarSyncFragment
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.note.NoteStatus
import fish.schedule.todo.reminder.features.note.unplanned.UnplannedNotesFragment
import fish.schedule.todo.reminder.features.reminders.list.ReminderListFragment
import fish.schedule.todo.reminder.features.settings.SettingsFragment
import fish.schedule.todo.reminder.features.settings.SettingsTesting.openTab
import fish.schedule.todo.reminder.features.settings.SettingsTesting.tapRow
import fish.schedule.todo.reminder.features.stats.details.StatsDetailsPageFragment
import fish.schedule.todo.reminder.features.tags.select.TagListFragment
import fish.schedule.todo.reminder.features.task.repeating.list.RepeatingTaskListFragment
import fish.schedule.todo.reminder.features.user.register.UserRegisterFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class UserPageTest {
    @After
    fun tearDown() = closeDatabase()

    /**
     * runBlocking makes the save finish before the caller goes on; the task's title is its id, and
     * done picks DONE over PENDING.
     */
    private fun save(id: String, date: LocalDate?, done: Boolean = false) = runBlocking {
        NoteRepository.save(Note(id, id, "", NoteKind.TASK, if (done) NoteStatus.DONE else NoteStatus.PENDING, date = date))
    }

    @Test
    fun theUserTabsRowsOpenTheirScreens() {
        // One dateless and one dated note, so the unplanned list later holds exactly one row.
        save("draft", null)
        save("planned", LocalDate.now())
        // openTab returns the activity already showing the user tab.
        val activity = openTab("user")
        assertTrue(activity.shown() is UserPageFragment)

        // Each pair is a row title and the fragment class its tap must show; after each check,
        // back returns to the user page for the next row.
        listOf(
            R.string.repeating_tasks to RepeatingTaskListFragment::class,
            R.string.generic_reminders_title to ReminderListFragment::class,
            R.string.unplanned_notes_screen_name to UnplannedNotesFragment::class,
            R.string.settings_item_tag_title to TagListFragment::class,
            R.string.settings_item_bookmarks_title to BookmarkListFragment::class,
            R.string.settings_item_calendar_title to CalendarSyncFragment::class,
            R.string.generic_statistics to StatsDetailsPageFragment::class,
            R.string.timeline_option_settings_title to SettingsFragment::class,
        ).forEach { (title, screen) ->
            activity.tapRow(title, R.id.item_recyclerview)
            // The shown fragment's toString is the failure message, naming the wrong screen.
            assertTrue(activity.shown().toString(), screen.isInstance(activity.shown()))
            if (screen == UnplannedNotesFragment::class) {
                // Only the note without a day is listed.
                waitFor { activity.shown()!!.find<RecyclerView>(R.id.item_recyclerview).adapter!!.itemCount == 1 }
            }
            // Back, then idling the main looper, completes the pop; without the idle, the next
            // tapRow could run against the screen still on top.
            activity.onBackPressed()
            ShadowLooper.idleMainLooper()
        }

        // This row starts a separate activity, so the check reads the next started intent rather
        // than the fragment container.
        activity.tapRow(R.string.upgrade_to_premium, R.id.item_recyclerview)
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Signed out, the first row asks to sign up.
        activity.findViewById<View>(R.id.sync_cta).performClick()
        // The click's navigation runs on the main looper and lands only after this idle.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.shown() is UserRegisterFragment)
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    fun onATabletTheSyncRowSpansBothColumns() {
        val activity = openTab("user")
        waitFor { activity.findViewById<View>(R.id.sync_cta) != null }
        // The button's parent is the row view, and the row's parent is the list itself.
        val sync = activity.findViewById<View>(R.id.sync_cta).parent as View
        val rows = sync.parent as RecyclerView
        // More than two laid-out children are needed so that getChildAt(1) is a real row.
        waitFor { rows.childCount > 2 }
        // The sync row is wider than half the list, while the next row fits in half: a two-column
        // grid in which sync spans both columns.
        assertTrue(sync.width > rows.width / 2)
        assertTrue(rows.getChildAt(1).width <= rows.width / 2)
    }

    @Test
    fun theStatisticsCountTheTasksOfTheShownRange() {
        // The real date is used, since the statistics page ranges are worked out from the current
        // day.
        val today = LocalDate.now()
        // Three tasks today, two of them done, and one pending task a week before.
        save("a", today, done = true)
        save("b", today, done = true)
        save("c", today)
        save("d", today.minusDays(7))
        val activity = openTab("user")
        activity.tapRow(R.string.generic_statistics, R.id.item_recyclerview)
        val page = activity.shown() as StatsDetailsPageFragment
        val totals = { page.find<View>(R.id.chart_card_1).findViewById<TextView>(R.id.totals).text.toString() }

        // The current range holds a, b and c: 2 done, 0 overdue, 3 in all.
        waitFor { totals() == "2 done, 0 overdue, of 3" }
        // One range back holds only d, still pending on a past day, so it counts as overdue: 0, 1,
        // of 1.
        page.find<View>(R.id.range_previous).performClick()
        waitFor { totals() == "0 done, 1 overdue, of 1" }
    }
}
