/*
 * Checks TaskStats.completed and TaskStats.tags on hand-built notes. The notes fall in and out of
 * a fixed seven-day DateRange that starts on a Monday, and every count is worked out in the
 * comments.
 */
package fish.schedule.todo.reminder.features.stats.details

import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.threeten.bp.LocalDate

class TaskStatsTest {
    private val monday = LocalDate.of(2024, 4, 1)
    /**
     * Both ends are inclusive: day 6 is in, day 9 is not.
     */
    private val week = DateRange(monday, monday.plusDays(6))
    private val work = MiniTag("w", null, "Work", "#FF0000")
    private val home = MiniTag("h", null, "Home", null)

    /**
     * The id is built from the day, the done flag and the tag count. These notes differ in at
     * least one of the three, so ids don't clash.
     */
    private fun task(day: Long, done: Boolean, vararg tags: MiniTag, kind: NoteKind = NoteKind.TASK) = Note(
        id = "$day$done${tags.size}", title = "", description = "", kind = kind,
        status = if (done) NoteStatus.DONE else NoteStatus.PENDING, date = monday.plusDays(day), tags = tags.toList(),
    )

    @Test
    fun tasksOfTheRangeAreCountedByDayAndTag() {
        // The day-9 task is outside the week and the LOG note is not a task, so four notes count.
        val notes = listOf(task(0, true, work), task(0, true), task(2, false, work, home), task(5, false, home),
            task(9, true, work), task(1, true, kind = NoteKind.LOG))
        val completed = TaskStats.completed(notes, week, today = monday.plusDays(3))!!
        // Only done tasks are counted by day: both are on day 0.
        assertEquals(listOf(2, 0, 0, 0, 0, 0, 0), completed.entries.map { it.second })
        // 2 done. 1 overdue: the pending day-2 task is before today (day 3), while the day-5 task
        // is not yet due. 4 tasks in the week.
        assertEquals(Triple(2, 1, 4), Triple(completed.completed, completed.overdue, completed.total))

        val tags = TaskStats.tags(notes, week, monday.plusDays(3), color = 7)!!
        // Work is 2 (days 0 and 2), because its day-9 task is outside. Home is 2 (days 2 and 5).
        assertEquals(listOf("Work" to 2, "Home" to 2), tags.slices.map { it.label to it.value })
        // Home has no colour, so the fallback of 7 is used.
        assertEquals(7, tags.slices.single { it.label == "Home" }.color)
        // totalSum 4 adds the slice values, so the day-2 task with two tags counts twice. The 3
        // tagged tasks have 1 done (day 0) and 1 overdue (day 2).
        assertEquals(listOf(4, 1, 1, 3), listOf(tags.totalSum, tags.totalDone, tags.totalOverdue, tags.total))
        // A range with no notes gives null rather than empty stats.
        assertNull(TaskStats.completed(notes, DateRange(monday.plusDays(20), monday.plusDays(26)), monday))
    }
}
