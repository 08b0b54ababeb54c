/*
 * Tests RepeatingTaskGenerator, and RepetitionRule's matching and encoding, each against a new
 * database from newDatabase. repeatingTask is a top-level builder that other test files import
 * too. days follows each generated instance to its note and returns the notes' start days, so
 * asserts can compare plain dates.
 */
package fish.schedule.todo.reminder.features.task.repeating

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.newDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Start and end become epoch millis at the start of the day in the system zone. The time of day is
 * fixed at 9:00 as 9 * 3600 seconds.
 */
fun repeatingTask(mode: String, start: LocalDate, metadata: String = "", end: LocalDate? = null, id: String = "t") = RepeatingTask(
    id = id, serverId = null, title = "water plants", description = "", mode = mode,
    startTimestamp = start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
    endTimestamp = end?.atStartOfDay(ZoneId.systemDefault())?.toInstant()?.toEpochMilli(),
    secondsOfDay = 9 * 3600, metadata = metadata, priority = 0, enabled = 1, lastCreated = null,
    createdAt = 0, updatedAt = 0, syncedAt = null, isDeleted = 0
)

@RunWith(RobolectricTestRunner::class)
class RepeatingTaskGeneratorTest {
    @Before
    fun freshStart() = newDatabase()

    private val dao get() = ReflogApp.database.repeatingTaskDao

    // Each instance refers to a note by taskId. The note's startDate is an epoch day and is turned
    // back into a date; !! fails when a note is missing.
    private fun days(id: String = "t") = runBlocking { dao.getInstances(id) }.map {
        runBlocking { ReflogApp.database.noteDao.getNote(it.taskId) }!!.startDate!!.let(LocalDate::ofEpochDay)
    }

    @Test
    fun generationStaysInsideTheWindowAndTheTaskDates() {
        val today = LocalDate.now()
        runBlocking {
            dao.insert(repeatingTask("daily", today.plusDays(10), end = today.plusDays(40), id = "late"))
            dao.insert(repeatingTask("daily", today.minusDays(10), end = today.plusDays(3), id = "ends"))
            // Generation runs up to today plus 30 days.
            RepeatingTaskGenerator().generate(today.plusDays(30))
        }
        // The task starts on day 10 and the window ends on day 30, both inclusive: 21 days.
        assertEquals((10L..30L).map { today.plusDays(it) }, days("late"))
        // A task that began 10 days ago only gets days from today on, up to its inclusive end on
        // day 3.
        assertEquals((0L..3L).map { today.plusDays(it) }, days("ends"))
    }

    @Test
    fun weeklyTasksFallOnTheirWeekdaysAndARunAgainAddsNothing() {
        // One flag per weekday from Monday, so indexes 0 and 2 stand for Monday and Wednesday, as
        // the weekday assert below checks. The rule is encoded into the task's metadata.
        val rule = RepetitionRule(listOf(1, 0, 1, 0, 0, 0, 0)).encode()
        runBlocking {
            dao.insert(repeatingTask("weekly", LocalDate.now(), rule))
            RepeatingTaskGenerator().generate()
            // A second run over the same window must add nothing; the distinct check below proves
            // there are no duplicates.
            RepeatingTaskGenerator().generate()
        }
        val made = days()
        // A range is asserted because the count of Mondays and Wednesdays in the window depends on
        // the day the test runs.
        assertTrue(made.size in 8..10)
        assertTrue(made.all { it.dayOfWeek == DayOfWeek.MONDAY || it.dayOfWeek == DayOfWeek.WEDNESDAY })
        assertEquals(made.toSet().size, made.size)
        // lastCreated is set to the timestamp of the last instance created.
        assertEquals(runBlocking { dao.getInstances("t") }.last().timestamp, runBlocking { dao.getEnabledTasks() }[0].lastCreated)
    }

    @Test
    fun monthlyAndYearlyRulesKeepTheirDayInShortMonths() {
        // Day 31, month 2 and no weekdays, so only the monthly and yearly checks apply.
        val rule = RepetitionRule(List(7) { 0 }, dayOfMonth = 31, month = 2)
        // The 30th of a 30-day month stands in for day 31. The 30th of a 31-day month does not.
        assertTrue(rule.occursOn(RepetitionType.MONTHLY, LocalDate.of(2031, 4, 30)))
        assertFalse(rule.occursOn(RepetitionType.MONTHLY, LocalDate.of(2031, 5, 30)))
        // Yearly, the 29th of February in a leap year stands in for day 31. The 31st of another
        // month does not count.
        assertTrue(rule.occursOn(RepetitionType.YEARLY, LocalDate.of(2032, 2, 29)))
        assertFalse(rule.occursOn(RepetitionType.YEARLY, LocalDate.of(2032, 3, 31)))
        assertEquals(rule, RepetitionRule.decode(rule.encode()))
    }
}
