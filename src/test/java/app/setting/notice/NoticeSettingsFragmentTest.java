/*
 * Exercises the notice settings screen hosted by SettingNoticeActivity. Before each test the alarm
 * scheduler singleton is cleared, the activity is built and the test clock is set. Tests then tap
 * preference rows by key and check preference summaries, stored preferences, scheduled alarms and
 * posted notifications. alarm and at come from AlarmSchedulerTest; here they read an armed alarm
 * by id and build expected trigger times.
 */
package app.setting.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static reminder.alarm.AlarmSchedulerTest.alarm;
import static reminder.alarm.AlarmSchedulerTest.at;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.util2.AppPrefs;
import app.util2.ThreadPools;

import com.welralix.module.setting.notice.SettingNoticeActivity;

import fish.schedule.todo.reminder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import reminder.alarm.AlarmScheduler;

@RunWith(RobolectricTestRunner.class)
// the alarm code reads System.currentTimeMillis: instrumented, it reads the test's clock
@Config(instrumentedPackages = {"reminder.alarm", "app.calendar", "com.welralix.alarm"})
public class NoticeSettingsFragmentTest {
    SettingNoticeActivity host;
    NoticeSettingsFragment fragment;

    @Before
    public void openTheSettings() {
        // Clearing the singleton makes each test create a new scheduler instead of reusing one
        // from an earlier test.
        AlarmScheduler.instance = null;
        host = Robolectric.buildActivity(SettingNoticeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The clock is set after setup, so alarms armed from here on are computed from at(0, 7,
        // 0).
        SystemClock.setCurrentTimeMillis(at(0, 7, 0));
        // The settings fragment lives in the activity's platform FragmentManager, while the time
        // picker below is found in the support manager.
        fragment = (NoticeSettingsFragment) host.getFragmentManager().findFragmentById(R.id.todo_alarms_notice_frame);
    }

    /** Taps the row of the preference with this key. */
    void tap(String key) {
        // Rows are matched through the list adapter's Preference items, not their views. Every
        // item with the key is clicked, and none is clicked for an unknown key.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        // Idling after the click lets the preference's change and any posted dialog run before the
        // caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyReminderSwitchTimeAndPhrase() throws Exception {
        assertEquals(host.getString(R.string.e5), fragment.findPreference("remindertime").getSummary());
        // off: no alarm; on again: 06:00, the time when none is set
        tap("todoreminder");
        assertFalse(AppPrefs.isReminderEnable());
        assertNull(alarm(101));
        tap("todoreminder");
        // (the taps move the test clock by some milliseconds, which the alarm keeps)
        assertEquals(at(1, 6, 0), alarm(101).triggerAtTime / 1000 * 1000);

        // the picked time re-arms the daily alarm
        tap("remindertime");
        // The picker's dialog is reached through the support fragment tagged timePicker and driven
        // directly to 07:45, then confirmed with its positive button.
        TimePickerDialog picker = (TimePickerDialog) ((TimePickerFragment) host.getSupportFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting on an empty job sent to ThreadPools.executor gives work queued there before it
        // the time to run before the summary and alarm are checked.
        ThreadPools.executor.submit(() -> { }).get();
        assertEquals("07:45", fragment.findPreference("remindertime").getSummary());
        // Dividing by 1000 and multiplying back drops the milliseconds the taps added; for
        // example, 07:45:00.012 becomes 07:45:00.000.
        assertEquals(at(0, 7, 45), alarm(101).triggerAtTime / 1000 * 1000);

        tap("reminderphrase");
        // The phrase editor is taken as the latest dialog shown, then filled in and confirmed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fd)).setText("Plan it");
        dialog.findViewById(R.id.fc).performClick();
        assertEquals("Plan it", AppPrefs.getReminderPhrase());
        assertEquals("Plan it", fragment.findPreference("reminderphrase").getSummary());
    }

    @Test
    public void pinnedBarFollowsItsSwitch() {
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        tap("addnotificationbar");
        // The bar is posted while its setting is on, so the first tap removes the notification and
        // the second posts it again.
        assertNull(shadowOf(notifications).getNotification(PinReminderNotification.NOTIFICATION_ID));
        tap("addnotificationbar");
        Notification bar = shadowOf(notifications).getNotification(PinReminderNotification.NOTIFICATION_ID);
        // FLAG_ONGOING_EVENT marks the bar as ongoing, so it can't be swiped away.
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The intent saved behind the bar's content intent carries the home page address in its
        // noti_url extra.
        assertEquals("todopage://home", shadowOf(bar.contentIntent).getSavedIntent().getStringExtra("noti_url"));
    }
}
