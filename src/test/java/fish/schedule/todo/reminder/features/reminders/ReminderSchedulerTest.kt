/*
 * Tests how ReminderScheduler.nextTrigger picks a reminder's next firing time: for daily and
 * weekly modes, past an end time, and on a day when the clocks go forward. It also checks that a
 * boot broadcast arms alarms for enabled reminders only. The reminder helper builds the entity
 * from a start date and seconds of day, and at gives the expected epoch millis.
 */
package fish.schedule.todo.reminder.features.reminders

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import fish.schedule.todo.reminder.BootBroadcastReceiver
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Reminder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReminderSchedulerTest {
    @Before
    fun freshStart() = newDatabase()

    /**
     * The zone is read once, when the test instance is created, so a later change of default time
     * zone does not reach it.
     */
    private val zone = ZoneId.systemDefault()

    private fun reminder(id: String, start: LocalDate, seconds: Int, end: Long? = null, enabled: Int = 1, mode: String = "daily", days: String = "") = Reminder(
        id = id, title = id, description = "", mode = mode,
        startTimestamp = start.atStartOfDay(zone).toInstant().toEpochMilli(), endTimestamp = end,
        secondsOfDay = seconds, metadata = days, enabled = enabled, createdAt = 0, updatedAt = 0,
        createNoteWhenDone = 0, isDeleted = 0
    )

    private fun at(date: LocalDate, seconds: Int) = date.atStartOfDay(zone).plusSeconds(seconds.toLong()).toInstant().toEpochMilli()

    @Test
    fun nextTriggerIsTheFirstTimeOfDayFromNowOrStartUntilTheEnd() {
        val day = LocalDate.of(2030, 5, 10)
        val noon = at(day, 12 * 3600)
        val r = reminder("r", day, 9 * 3600)
        // At noon, 9:00 has already passed, so the next trigger is 9:00 the following day. 15:00
        // is still ahead on the same day, and a start three days away gives 9:00 on that day.
        assertEquals(at(day.plusDays(1), 9 * 3600), ReminderScheduler.nextTrigger(r, noon))
        assertEquals(at(day, 15 * 3600), ReminderScheduler.nextTrigger(reminder("r", day, 15 * 3600), noon))
        assertEquals(at(day.plusDays(3), 9 * 3600), ReminderScheduler.nextTrigger(reminder("r", day.plusDays(3), 9 * 3600), noon))
        // The end is 13:00, and the next 9:00 falls after it, so there is no trigger.
        assertNull(ReminderScheduler.nextTrigger(reminder("r", day, 9 * 3600, end = noon + 3600), noon))
    }

    @Test
    fun aWeeklyReminderWaitsForItsNextChosenWeekday() {
        val friday = LocalDate.of(2030, 5, 10)
        // The assertions place index 0 on Monday, so 1s at indexes 1 and 4 choose Tuesday and
        // Friday. At 8:00 on this Friday the trigger is 9:00 that day; at 10:00 it is the next
        // Tuesday, four days on.
        val weekly = reminder("w", friday, 9 * 3600, mode = "weekly", days = RepetitionRule(listOf(0, 1, 0, 0, 1, 0, 0)).encode())
        assertEquals(at(friday, 9 * 3600), ReminderScheduler.nextTrigger(weekly, at(friday, 8 * 3600)))
        assertEquals(at(friday.plusDays(4), 9 * 3600), ReminderScheduler.nextTrigger(weekly, at(friday, 10 * 3600)))
        // With no weekday chosen there is no trigger at all, even when searching from the epoch.
        assertNull(ReminderScheduler.nextTrigger(weekly.copy(metadata = RepetitionRule(List(7) { 0 }).encode()), 0))
    }

    @Test
    fun onTheDayTheClocksGoForwardAReminderComesAtItsTimeOfDay() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val berlin = ZoneId.of("Europe/Berlin")
            val day = LocalDate.of(2030, 3, 31)
            val start = day.atStartOfDay(berlin).toInstant().toEpochMilli()
            // The start is reset to Berlin midnight because zone was captured before the default
            // changed. On this day the clocks jump forward an hour, so adding 9 * 3600 seconds to
            // midnight would land at 10:00, while the trigger must be 9:00 wall-clock time.
            val r = reminder("r", day, 9 * 3600).copy(startTimestamp = start)
            assertEquals(day.atTime(9, 0).atZone(berlin).toInstant().toEpochMilli(), ReminderScheduler.nextTrigger(r, start))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun bootArmsAnAlarmForEachEnabledReminder() {
        val app = RuntimeEnvironment.getApplication() as ReflogApp
        runBlocking {
            ReflogApp.database.reminderDao.insert(reminder("on", LocalDate.now().plusDays(1), 8 * 3600))
            ReflogApp.database.reminderDao.insert(reminder("off", LocalDate.now().plusDays(1), 8 * 3600, enabled = 0))
        }
        // Delivered as the system does, so the receiver can hold the broadcast until it is done.
        val receiver = BootBroadcastReceiver()
        app.registerReceiver(receiver, IntentFilter(Intent.ACTION_BOOT_COMPLETED), Context.RECEIVER_EXPORTED)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        // wentAsync shows that the receiver called goAsync; the pending result's future is done
        // once the receiver finishes.
        assertTrue(shadowOf(receiver).wentAsync())
        val pending = Shadow.extract<ShadowBroadcastPendingResult>(shadowOf(receiver).originalPendingResult)
        waitFor { pending.future.isDone }
        // single fails if the disabled reminder also got an alarm.
        assertEquals(at(LocalDate.now().plusDays(1), 8 * 3600), alarms().single().triggerAtTime)
    }
}
