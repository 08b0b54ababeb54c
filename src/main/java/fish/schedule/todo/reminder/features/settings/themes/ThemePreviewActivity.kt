/*
 * Renders a fixed sample timeline under the theme named by the "theme_id" intent extra, so its
 * look can be judged on this screen. onCreate first resolves and applies that theme. It then
 * colours the navigation bar and toolbar from the theme's attributes, inflates the layout and
 * feeds a TimelineAdapter the entries from buildPreviewEntries, with every adapter callback an
 * empty object. The floating button logs an analytics event and ends with RESULT_OK, while the Up
 * arrow calls onBackPressed instead. No state is kept in fields, so the preview list is rebuilt on
 * each onCreate.
 */
package fish.schedule.todo.reminder.features.settings.themes

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.core.db.entity.ChecklistMetadata
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.checklist.format
import fish.schedule.todo.reminder.features.tags.color.TagColorBinder
import fish.schedule.todo.reminder.features.timeline.TimelineDateFormat
import fish.schedule.todo.reminder.features.timeline.TimelineEntry
import fish.schedule.todo.reminder.features.timeline.TimelinePeriod
import fish.schedule.todo.reminder.features.timeline.widget.TimelineAdapter
import fish.schedule.todo.reminder.shared.tasks.priority.PriorityColors
import fish.schedule.todo.reminder.shared.tasks.priority.TaskPriority
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import toolkit.android.theme.colorFromAttr
import toolkit.android.theme.viewColorFromAttr

class ThemePreviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra reads as -1, and which theme that yields is decided by
        // ThemeFormatter.themeFor.
        val theme = ThemeFormatter.themeFor(
            intent.getIntExtra("theme_id", -1)
        )
        // This is applied before super.onCreate and setContentView so that the inflated views and
        // the colorFromAttr lookups below resolve against the chosen theme rather than the
        // activity's default theme.
        setTheme(theme.styleRes())

        // Dark themes, and any theme on API 27 or later, get colorPrimary. Only a light theme
        // below API 27 falls back to primaryTextColor; for example, a light theme on API 26 takes
        // primaryTextColor.
        val navigationColor = if (theme.isDark || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            colorFromAttr(R.attr.colorPrimary)
        else
            colorFromAttr(R.attr.primaryTextColor)
        window.navigationBarColor = navigationColor

        super.onCreate(savedInstanceState)
        setContentView(R.layout.theme_preview_screen)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title colour is read through the toolbar view itself, so it follows the
        // toolbarTextColor attribute of the theme set above.
        toolbar.setTitleTextColor(toolbar.viewColorFromAttr(R.attr.toolbarTextColor))
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // supportActionBar is nullable, so the title and Up arrow are set only when
        // setSupportActionBar produced an action bar.
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.theme_preview_screen_title))
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The four arguments are positional callbacks, and all of them are empty objects, so
        // interacting with preview rows triggers nothing.
        val adapter = TimelineAdapter(
                TimelineEntryIgnorer,
                MiniTagIgnorer,
                TimelineEntryIgnorer2,
                TimelineItemIgnorer
        )
        adapter.setSelectable(true)
        recyclerView.adapter = adapter
        // Entries whose toItem returns null are dropped by mapNotNull before the list is
        // submitted.
        adapter.submitList(buildPreviewEntries().mapNotNull { it.toItem() }, null)

        findViewById<FloatingActionButton>(R.id.fab)
                .setOnClickListener {
                    // The event is logged with the resolved theme's parameters, and the screen
                    // then closes.
                    Analytics
                            .instance
                            .logEvent("theme_id", EventParams.of(theme))

                    finishWithTheme()
                }
    }

    /**
     * Only the Up arrow is handled here, by delegating to onBackPressed. Any other item falls
     * through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled = when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
        return if (!handled) {
            super.onOptionsItemSelected(item)
        } else {
            true
        }
    }

    /**
     * Builds the list in display order. It starts with today's header and a visible divider.
     * Tomorrow's header follows with five entries at 10:00, 11:00, 12:30, 14:00 and 16:00. The
     * list ends with the header for three days from today and notes at 10:10 and 13:00. Notes use
     * ids 1 to 5 and tasks use 6 and 7, so no two entries share an id.
     */
    private fun buildPreviewEntries(): List<TimelineEntry> {
        val result = mutableListOf<TimelineEntry>()

        // Priority and checklist values are passed as (text, flag) pairs. The high-priority pair
        // takes its colour from PriorityColors and is flagged true.
        val priorityHigh = PriorityColors.colorFor(TaskPriority.HIGH, this) to true
        val noPriority = "" to false
        // Tag ids are "1" to "4", and the entries below pick their tags by comparing these
        // strings. getOrNull leaves a colour null when the palette is too short; for example, a
        // three-colour palette gives null for indices 3 and 4. Tag 2 always has a null colour.
        val tags = listOf(
            createPreviewTag(1, R.string.preview_tag_design, TagColorBinder.palette().getOrNull(3)),
            createPreviewTag(2, R.string.preview_tag_simple_note, null),
            createPreviewTag(3, R.string.preview_tag_meeting, TagColorBinder.palette().getOrNull(2)),
            createPreviewTag(4, R.string.generic_reminders_title, TagColorBinder.palette().getOrNull(4))
        )
        // There are two checklist samples, one pair flagged false and one flagged true, with each
        // text produced by format using the "%d/%d" pattern.
        val plainChecklist = format(ChecklistMetadata("", 3, 1), "%d/%d") to false
        val doneChecklist = format(ChecklistMetadata("", 2, 2), "%d/%d") to true
        val noChecklist = "" to false

        // today is read once, so all three headers are offset from the same date even if the clock
        // passes midnight while building.
        val today = LocalDate.now()
        result += TimelineDateFormat.dateHeader(today)
        result += TimelineEntry.DividerEntry(visible = true, period = TimelinePeriod(2, 1, 3, 1))
        result += TimelineDateFormat.dateHeader(today.plusDays(1L))
        // The first note carries tags "1" and "2". Its time, like every entry's, keeps the current
        // seconds and nanoseconds, because withHour and withMinute replace only those two fields.
        result += TimelineEntry.NoteEntry(
            id = 1.toString(),
            title = getString(R.string.preview_entry_simple_note_title),
            details = getString(R.string.preview_entry_simple_note_desc),
            timeText = TimelineDateFormat.formatTime(LocalTime.now().withHour(10).withMinute(0)),
            color = "",
            priority = noPriority,
            checkList = noChecklist,
            tags = tags
                .filter { it.id == 2.toString() || it.id == 1.toString() }
                .toSet(),
            reminder = null,
            backgroundImage = null,
            dateTime = ZonedDateTime.now(),
            location = null,
            isDone = false
        )

        // A task with the high-priority pair and only tag "4".
        result += TimelineEntry.TaskEntry(
            id = 6.toString(),
            title = getString(R.string.preview_entry_reminder_title),
            details = getString(R.string.preview_entry_reminder_desc),
            timeText = TimelineDateFormat.formatTime(LocalTime.now().withHour(11).withMinute(0)),
            color = "",
            priority = priorityHigh,
            checkList = noChecklist,
            tags = tags
                .filter { it.id == 4.toString() }
                .toSet(),
            dateTime = ZonedDateTime.now(),
            reminder = null,
            backgroundImage = null,
            location = null,
            isDone = false,
            isExpanded = false,
            isDifferent = true
        )
        // A note tagged only with "3", with no priority and no checklist.
        result += TimelineEntry.NoteEntry(
            id = 2.toString(),
            title = getString(R.string.preview_entry_meeting_title),
            details = getString(R.string.preview_entry_meeting_desc),
            timeText = TimelineDateFormat.formatTime(LocalTime.now().withHour(12).withMinute(30)),
            color = "",
            priority = noPriority,
            checkList = noChecklist,
            tags = tags
                .filter { it.id == 3.toString() }
                .toSet(),
            reminder = null,
            backgroundImage = null,
            dateTime = ZonedDateTime.now(),
            location = null,
            isDone = false
        )
        // A task with the high-priority pair, the false-flagged checklist and no tags.
        result += TimelineEntry.TaskEntry(
            id = 7.toString(),
            title = getString(R.string.preview_entry_task_title),
            details = getString(R.string.preview_entry_task_desc),
            timeText = TimelineDateFormat.formatTime(LocalTime.now().withHour(14).withMinute(0)),
            color = "",
            priority = priorityHigh,
            checkList = plainChecklist,
            tags = emptySet(),
            dateTime = ZonedDateTime.now(),
            reminder = null,
            backgroundImage = null,
            location = null,
            isDone = false,
            isExpanded = false,
            isDifferent = false
        )
        // A note that pairs the high-priority marker with the true-flagged checklist and has no
        // tags.
        result += TimelineEntry.NoteEntry(
            id = 3.toString(),
            title = getString(R.string.preview_entry_theme_title),
            details = getString(R.string.preview_entry_theme_desc),
            timeText = TimelineDateFormat.formatTime(LocalTime.now().withHour(16).withMinute(0)),
            color = "",
            priority = priorityHigh,
            checkList = doneChecklist,
            tags = emptySet(),
            reminder = null,
            backgroundImage = null,
            dateTime = ZonedDateTime.now(),
            location = null,
            isDone = false,
            isDifferent = true
        )
        // Three plusDays(1) calls put this header at today plus three days; for example, Monday
        // gives Thursday. The day after tomorrow gets no header.
        result += TimelineDateFormat.dateHeader(today.plusDays(1L).plusDays(1L).plusDays(1L))
        // A note with only tag "1".
        result += TimelineEntry.NoteEntry(
            id = 4.toString(),
            title = getString(R.string.preview_entry_theme_2_title),
            details = getString(R.string.preview_entry_theme_2_desc),
            timeText = TimelineDateFormat.formatTime(LocalTime.now().withHour(10).withMinute(10)),
            color = "",
            priority = noPriority,
            checkList = noChecklist,
            tags = tags
                .filter { it.id == 1.toString() }
                .toSet(),
            reminder = null,
            backgroundImage = null,
            dateTime = ZonedDateTime.now(),
            location = null,
            isDone = false
        )

        // The final sample note, untagged and without priority or checklist.
        result += TimelineEntry.NoteEntry(
            id = 5.toString(),
            title = getString(R.string.preview_entry_last_item_title),
            details = getString(R.string.preview_entry_last_item_desc),
            timeText = TimelineDateFormat.formatTime(LocalTime.now().withHour(13).withMinute(0)),
            color = "",
            priority = noPriority,
            checkList = noChecklist,
            tags = emptySet(),
            reminder = null,
            backgroundImage = null,
            dateTime = ZonedDateTime.now(),
            location = null,
            isDone = false,
            isDifferent = true
        )

        return result
    }

    /** Hands the previewed theme back (posted under "theme_id" above) by closing the preview. */
    private fun finishWithTheme() {
        // Only RESULT_OK is set, with no data intent, so this result itself carries no theme id.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Wraps the Int id as a String, passes null as the second MiniTag argument, and uses the
     * localized string in third position.
     */
    private fun createPreviewTag(id: Int, titleRes: Int, color: String?): MiniTag {
        return MiniTag(id.toString(), null, getString(titleRes), color)
    }

}
