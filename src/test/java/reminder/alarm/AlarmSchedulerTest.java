/*
 * Checks how AlarmScheduler sets the daily reminder alarm, under request code 101, and the task
 * alarm, under 1000002, with Robolectric's shadow AlarmManager and its controllable clock. Listing
 * the packages as instrumented makes their System.currentTimeMillis read the time that each test
 * sets through SystemClock. Each test resets the scheduler singleton first, then sets the clock,
 * prepares settings or tasks, starts the scheduler and reads back the alarms or notifications. at
 * builds local times, alarm finds an alarm by request code, reminding adds a task to a store, and
 * setReminderTime waits for the re-arm that the setting triggers.
 */
package reminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.util2.AppPrefs;
import app.util2.ThreadPools;

import com.google.gson.Gson;
import com.welralix.bean.ReminderTaskBean;
import com.welralix.bean.RepeatCondition;
import com.welralix.bean.TaskBean;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
// the alarm code reads System.currentTimeMillis: instrumented, it reads the test's clock
@Config(instrumentedPackages = {"reminder.alarm", "app.calendar", "com.welralix.alarm"})
public class AlarmSchedulerTest {

    @Before
    public void freshScheduler() {
        // a singleton: the one of an earlier test holds that test's application
        AlarmScheduler.instance = null;
    }

    /** A local time on 10 June 2030 (+ days). */
    public static long at(int days, int hour, int minute) {
        // clear zeroes every field, including seconds and milliseconds; day values outside the
        // month roll over, so at(-1, 10, 0) is 10:00 on the 9th.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2030, Calendar.JUNE, 10 + days, hour, minute);
        return c.getTimeInMillis();
    }

    /** The scheduled alarm under a request code (101 daily, 1000002 tasks), or null. */
    public static ScheduledAlarm alarm(int requestCode) {
        // Goes through every scheduled alarm; a second match fails the assertion, and no match
        // returns null.
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == requestCode) {
                assertNull("one alarm a code", found);
                found = a;
            }
        }
        return found;
    }

    // The trigger, reminder and create times all take the same value.
    public static TaskBean reminding(SyncHelper store, String title, long reminder) {
        TaskBean task = new TaskBean();
        task.setTitle(title);
        task.setTriggerTime(reminder);
        task.setReminderTime(reminder);
        task.setCreateTime(reminder);
        store.addTask(task);
        return task;
    }

    /** AppPrefs.setReminderTime re-arms on a worker: wait for it. */
    public static void setReminderTime(int hour, int minute) throws Exception {
        AppPrefs.setReminderTime(hour, minute);
        // get blocks until this empty task has run, after the re-arm that AppPrefs.setReminderTime
        // queued.
        ThreadPools.executor.submit(() -> { }).get();
    }

    @Test
    public void dailyAlarmAtTheSetTimeTodayElseTomorrow() throws Exception {
        // At 07:00, a 07:30 alarm is still ahead today, while 06:30 has passed and moves to the
        // next day.
        SystemClock.setCurrentTimeMillis(at(0, 7, 0));
        setReminderTime(7, 30);
        assertEquals(at(0, 7, 30), alarm(101).triggerAtTime);
        setReminderTime(6, 30);
        assertEquals(at(1, 6, 30), alarm(101).triggerAtTime);

        // turned off: no alarm at all
        AppPrefs.setReminderEnable(false);
        AlarmScheduler.getInstance().start(RuntimeEnvironment.getApplication());
        // Once reminders are turned off, start leaves no scheduled alarm at all.
        assertTrue(shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void taskAlarmAtTheNextReminderWithTheTasksDueThen() throws Exception {
        SyncHelper store = Load.fresh();
        SystemClock.setCurrentTimeMillis(at(0, 9, 0));
        // 08:00 has already passed, so the earliest reminder ahead is 10:00, shared by call and
        // mail.
        reminding(store, "missed", at(0, 8, 0));
        reminding(store, "call", at(0, 10, 0));
        reminding(store, "mail", at(0, 10, 0));
        reminding(store, "later", at(0, 11, 0));
        reminding(store, "tomorrow", at(1, 10, 0));
        TaskBean done = reminding(store, "done", at(0, 9, 30));
        // At 09:30, done would come before 10:00, but the alarm still lands at 10:00 with it
        // marked finished.
        done.setFinish(true);

        AlarmScheduler.getInstance().start(RuntimeEnvironment.getApplication());
        ScheduledAlarm tasks = alarm(1000002);
        assertEquals(at(0, 10, 0), tasks.triggerAtTime);
        // The alarm's intent carries the due tasks as a JSON array under rmd_task_array; they are
        // compared as a set, so their order does not matter.
        ReminderTaskBean[] sent = new Gson().fromJson(
                shadowOf(tasks.operation).getSavedIntent().getStringExtra("rmd_task_array"), ReminderTaskBean[].class);
        assertEquals(2, sent.length);
        assertEquals(new HashSet<>(Arrays.asList("call", "mail")),
                new HashSet<>(Arrays.asList(sent[0].getTaskContext(), sent[1].getTaskContext())));
    }

    @Test
    public void dailyRepeatingTaskSetOnAnEarlierDayRemindsToday() throws Exception {
        SyncHelper store = Load.fresh();
        SystemClock.setCurrentTimeMillis(at(0, 9, 0));
        // set yesterday at 10:00, repeating daily: today's alarm is at 10:00
        RepeatCondition daily = new RepeatCondition(RepeatCondition.TYPE_DAILY);
        // The repeat condition is saved before the task refers to it.
        daily.save();
        TaskBean task = new TaskBean();
        task.setTitle("stretch");
        // Set for 10:00 the day before, as at(-1, 10, 0).
        task.setTriggerTime(at(-1, 10, 0));
        task.setReminderTime(at(-1, 10, 0));
        task.setRepeatCondition(daily);
        store.addTask(task);

        AlarmScheduler.getInstance().start(RuntimeEnvironment.getApplication());
        ScheduledAlarm tasks = alarm(1000002);
        assertNotNull("no task alarm today", tasks);
        // The daily repeat moves the alarm to 10:00 today, which is still ahead of 09:00.
        assertEquals(at(0, 10, 0), tasks.triggerAtTime);
    }

    @Test
    public void missedDailyReminderIsSentOnce() {
        // no time set (06:00), 09:00 now and never reminded: it is sent at once
        SystemClock.setCurrentTimeMillis(at(0, 9, 0));
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any earlier notifications, so the count starts at zero.
        notifications.cancelAll();
        AlarmScheduler.getInstance().start(app);
        // Running the main looper lets the notification be posted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("todo_reminder", posted.get(0).getChannelId());
        // The last reminder time is now, 09:00, which keeps the missed reminder from being sent
        // twice.
        assertEquals(at(0, 9, 0), AppPrefs.getLastReminderTime());

        // the receiver re-arms a minute later: not again, the 06:00 alarm for tomorrow instead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Still one notification, and the daily alarm moves to 06:00 the next day.
        assertEquals(at(1, 6, 0), alarm(101).triggerAtTime);
    }
}
