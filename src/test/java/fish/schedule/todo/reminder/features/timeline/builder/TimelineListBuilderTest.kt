/*
 * Checks how the timeline list builder turns notes and reminders into one flat list of day
 * headers, each followed by its entries, under different settings. A single builder is shared by
 * every test. Each build call gets a fixed today, so the results do not depend on the real clock.
 * The note helper fills in defaults, and rows reduces the built items to short strings so that a
 * whole list is checked with one assertEquals.
 */
package fish.schedule.todo.reminder.features.timeline.builder

import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteStatus
import fish.schedule.todo.reminder.features.timeline.TimelineContent
import fish.schedule.todo.reminder.features.timeline.TimelineItem
import fish.schedule.todo.reminder.features.timeline.TimelineListOptions
import fish.schedule.todo.reminder.features.timeline.TimelineSettings
import fish.schedule.todo.reminder.features.timeline.configuration.TimelineSortOption
import fish.schedule.todo.reminder.util.DateFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class TimelineListBuilderTest {
    /**
     * The fixed day passed as today to every build; its day of month is the 10 in headers such as
     * D:10.
     */
    private val today = LocalDate.of(2024, 5, 10)
    private val builder = TimelineListBuilder(RuntimeEnvironment.getApplication(), DateFormatter(true), TimelineListOptions(true, true, true))

    /**
     * By default a note is an untimed, pending log of priority 0; its title equals its id, so rows
     * can show it by id.
     */
    private fun note(id: String, date: LocalDate?, time: LocalTime? = null, priority: Int = 0, kind: NoteKind = NoteKind.LOG, status: NoteStatus = NoteStatus.PENDING) =
        Note(id = id, title = id, description = "", kind = kind, status = status, date = date, time = time, priority = priority)

    /** Day headers as "D:<date>", entries as their id. */
    private fun rows(items: List<TimelineItem>) = items.map {
        // With no else branch, this when compiles only if these two cases cover every
        // TimelineItem.
        when (it) {
            is TimelineItem.DayHeader -> "D:${it.date.dayOfMonth}"
            is TimelineItem.Entry -> it.id
        }
    }

    /**
     * Notes on the day before today, today and the day after, plus the dateless draft, which no
     * expected list contains.
     */
    private val content = TimelineContent(listOf(
        note("late", today, LocalTime.of(18, 0)),
        note("tomorrow", today.plusDays(1), LocalTime.of(9, 0), priority = 3),
        note("allday", today),
        note("early", today, LocalTime.of(8, 0), priority = 2),
        note("draft", null),
        note("doneYesterday", today.minusDays(1), kind = NoteKind.TASK, status = NoteStatus.DONE),
    ))

    @Test
    fun entriesAreGroupedUnderTheirDayInDateAndTimeOrder() {
        // By default days run ascending, 9, 10, 11; on day 10 the untimed allday comes before
        // 08:00 early and 18:00 late.
        assertEquals(listOf("D:9", "doneYesterday", "D:10", "allday", "early", "late", "D:11", "tomorrow"),
            rows(builder.build(content, TimelineSettings(), today = today)))
        // dateDesc reverses the days; with PRIORITY_DESC on day 10, early (priority 2) leads, then
        // allday and late, both priority 0, stay in time order.
        assertEquals(listOf("D:11", "tomorrow", "D:10", "early", "allday", "late", "D:9", "doneYesterday"),
            rows(builder.build(content, TimelineSettings(dateDesc = true, sortOption = TimelineSortOption.PRIORITY_DESC), today = today)))
    }

    @Test
    fun settingsFilterAndFillDays() {
        // Two notes four days apart; b is a done task.
        val sparse = TimelineContent(listOf(note("a", today.minusDays(2)), note("b", today.plusDays(2), kind = NoteKind.TASK, status = NoteStatus.DONE)))
        // With tasks off, b and its day 12 vanish, yet today's header D:10 is still listed with no
        // entries under it.
        assertEquals(listOf("D:8", "a", "D:10"), rows(builder.build(sparse, TimelineSettings(tasks = false), today = today)))
        // emptyDates adds a header for each day from 8 through 12, 5 in all, even with nothing on
        // it.
        assertEquals(listOf("D:8", "a", "D:9", "D:10", "D:11", "D:12", "b"), rows(builder.build(sparse, TimelineSettings(emptyDates = true), today = today)))
        // Limiting the build to one day gives only that day's header, here empty.
        assertEquals(listOf("D:11"), rows(builder.build(sparse, TimelineSettings(), day = today.plusDays(1), today = today)))
    }

    @Test
    fun aReminderIsListedOnEachOfItsDaysAhead() {
        // Local midnight five days before today, as epoch milliseconds in the system zone.
        val start = today.minusDays(5).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val reminder = Reminder("r1", null, "Water plants", "", "daily", start, null, 9 * 3600, "", 1, 0, 0, 0, 0)
        // reminderDays = 2 lists the reminder on today and tomorrow only, not on the earlier days
        // since its start.
        val items = builder.build(TimelineContent(reminders = listOf(reminder)), TimelineSettings(reminderDays = 2), today = today)
        assertEquals(listOf("D:10", "r1", "D:11", "r1"), rows(items))
        // A copy with enabled = 0 yields no entries; drop(1) skips the first row before comparing,
        // leaving an empty list.
        assertEquals(emptyList<String>(), rows(builder.build(TimelineContent(reminders = listOf(reminder.copy(enabled = 0))), TimelineSettings(), today = today)).drop(1))
    }
}
