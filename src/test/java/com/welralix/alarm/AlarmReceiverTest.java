/*
 * Fires the reminder scheduler's alarms through Robolectric's shadow AlarmManager and checks which
 * notifications appear and when each alarm is armed next. Each test sets the test clock and the
 * reminder data, then calls fire. Fire moves the clock to the alarm's trigger time before firing,
 * so the receiving code runs exactly on time, and then idles the main looper to run the posted
 * work. A further minute of looper time lets the alarm be re-armed.
 */
package com.welralix.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static reminder.alarm.AlarmSchedulerTest.alarm;
import static reminder.alarm.AlarmSchedulerTest.at;
import static reminder.alarm.AlarmSchedulerTest.reminding;
import static reminder.alarm.AlarmSchedulerTest.setReminderTime;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.util2.AppPrefs;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import reminder.alarm.AlarmScheduler;

@RunWith(RobolectricTestRunner.class)
// the alarm code reads System.currentTimeMillis: instrumented, it reads the test's clock
@Config(instrumentedPackages = {"reminder.alarm", "app.calendar", "com.welralix.alarm"})
public class AlarmReceiverTest {
    Context app = RuntimeEnvironment.getApplication();
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void freshScheduler() {
        // Clears the static singleton so that getInstance builds a new scheduler for this test
        // instead of reusing one armed by an earlier test.
        AlarmScheduler.instance = null;
    }

    void fire(ScheduledAlarm alarm) {
        // The clock must reach the trigger time first; otherwise the fired code would read the
        // earlier test time.
        SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskAlarmPostsItsTasksOnceAndArmsTheNext() throws Exception {
        SyncHelper store = Load.fresh();
        SystemClock.setCurrentTimeMillis(at(0, 9, 0));
        setReminderTime(6, 0);
        reminding(store, "call", at(0, 10, 0));
        reminding(store, "mail", at(0, 10, 0));
        reminding(store, "later", at(0, 11, 0));
        AlarmScheduler.getInstance().start(app);
        // Clears whatever start posted, so that the counts below hold only what the firing posted.
        notifications.cancelAll();

        // Firing this alarm posts the two tasks due at 10:00, "call" and "mail", but not "later"
        // at 11:00.
        fire(alarm(1000002));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            assertEquals("todo_reminder", n.getChannelId());
        }

        // re-armed a minute later: the next reminder, not the two just posted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After one minute the same alarm id points at 11:00, the only reminder left.
        assertEquals(at(0, 11, 0), alarm(1000002).triggerAtTime);
        // Still two, so re-arming posts nothing again.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void dailyAlarmPostsTheDailyReminderAndArmsTomorrow() throws Exception {
        // The clock at 07:00 is before the 07:30 reminder time, so the daily alarm falls due later
        // today.
        SystemClock.setCurrentTimeMillis(at(0, 7, 0));
        AppPrefs.setReminderPhrase("Plan it");
        setReminderTime(7, 30);
        notifications.cancelAll();

        fire(alarm(101));
        Notification daily = shadowOf(notifications).getNotification(101);
        assertEquals("todo_reminder", daily.getChannelId());
        assertEquals("Plan it", daily.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(at(0, 7, 30), AppPrefs.getLastReminderTime());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Day 1 at 07:30: once today's reminder has run, the alarm moves to tomorrow.
        assertEquals(at(1, 7, 30), alarm(101).triggerAtTime);
    }
}
