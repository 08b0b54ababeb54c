/*
 * Checks the week page of the main screen. Each test seeds the store, opens the week tab and
 * drains the main looper. It then reads the page's counters, bar chart, next-seven-days list and
 * account header. Task helpers come from HomeFragmentTest. Preferences such as the week start are
 * set before the activity is built, so the page reads them when it is created.
 */
package app.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.util2.AppPrefs;

import com.welralix.backup.BackupMainSettingActivity;
import com.welralix.bean.TaskBean;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeekFragmentTest {

    @Test
    public void weekShowsFinishedPerDayNextDaysAndTheAccount() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean done = HomeFragmentTest.dueToday("done today");
        done.setFinish(true);
        store.addTask(done);
        TaskBean soon = HomeFragmentTest.dueToday("in three days");
        // Adds 3 * 86400000L ms, three days, to today's noon, so the task falls inside the next
        // seven days but not on today.
        soon.setTriggerTime(soon.getTriggerTime() + 3 * 86400000L);
        store.addTask(soon);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.todo_tab_week).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WeekFragment week = main.weekFragment;
        assertTrue(week.isVisible());
        // One finished and one unfinished task give a count of 1 on each counter.
        assertEquals("1", week.tvFinishCount.getText().toString());
        assertEquals("1", week.tvUnfinishedCount.getText().toString());
        // The chart holds one bar per day of the week. Its values sum to 1, so only one of the two
        // tasks is counted in the bars.
        assertEquals(7, week.barChart.values.size());
        assertEquals(1, week.barChart.values.stream().mapToInt(Integer::intValue).sum());
        // Only the task three days ahead is listed; the finished task due today is not.
        assertEquals(1, week.nextSevenDaysTaskAdapter.tasks.size());
        assertEquals("in three days", week.nextSevenDaysTaskAdapter.tasks.get(0).getTitle());
        // signed out: the sign-in prompt
        assertEquals(main.getString(R.string.b8), week.tvDaysUsed.getText().toString());
    }

    @Test
    public void aWeekStartingOnMondayKeepsItsLabelsAfterARefresh() throws Exception {
        Load.fresh();
        // The preference is written before the activity is built, so the week page starts with
        // Monday as its first day.
        AppPrefs.setWeekStart(Calendar.MONDAY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.todo_tab_week).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WeekFragment week = main.weekFragment;
        // Refreshing twice checks that repeated refreshes rebuild the labels rather than shift or
        // append them, leaving Mon at index 0 and Sun at index 6.
        week.refreshData();
        week.refreshData();
        assertEquals("Mon", week.barChart.keys.get(0));
        assertEquals("Sun", week.barChart.keys.get(6));
    }

    @Test
    public void theAccountHeaderSignsInAndThenOpensTheBackupSettings() throws Exception {
        Load.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.todo_tab_week).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WeekFragment week = main.weekFragment;

        // signed out: the prompt opens the sign-in (the account chooser), answered with an account
        week.tvDaysUsed.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // The sign-in must be started for a result with this request code. receiveResult then
        // returns an OK result carrying an account name, as the chooser would.
        assertEquals(20011, signIn.requestCode);
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the result, the name text is the resource string followed by one space.
        assertEquals(main.getString(R.string.fv) + " ", week.tvUserName.getText().toString());
        assertEquals(main.getString(R.string.fw), week.tvDaysUsed.getText().toString());

        // signed in: the avatar opens the backup settings
        week.ivAvatar.performClick();
        assertEquals(BackupMainSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
