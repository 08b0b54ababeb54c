/*
 * Checks under Robolectric that the app's sync setup exists once the application starts and that
 * each sync re-arms scheduled work. The account must be syncable and auto-synced on AUTHORITY with
 * a periodic sync, and SyncService, found through the sync-adapter bind action, must hand out the
 * binder of its static syncAdapter. Then the clock and reminder time are fixed and all jobs and
 * alarms are cleared, and one manual sync must bring back jobs 100001 and 100002 and alarm 101.
 */
package sync.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static reminder.alarm.AlarmSchedulerTest.alarm;
import static reminder.alarm.AlarmSchedulerTest.at;
import static reminder.alarm.AlarmSchedulerTest.setReminderTime;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.welralix.alive.sync.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import reminder.alarm.AlarmScheduler;

@RunWith(RobolectricTestRunner.class)
// the alarm code reads System.currentTimeMillis: instrumented, it reads the test's clock
@Config(instrumentedPackages = {"reminder.alarm", "app.calendar", "com.welralix.alarm"})
public class ReminderSyncAdapterTest {
    static final String AUTHORITY = "todolist.scheduleplanner.dailyplanner.todo.remindersy";
    static final String ACCOUNT_TYPE = "todolist.scheduleplanner.dailyplanner.todo.remindersyaccount";

    @Test
    public void startAddsTheAccountAndEachSyncReArmsJobsAndAlarms() throws Exception {
        // Clears both static singletons so that state left by an earlier test in the same JVM is
        // not reused. Creating SyncService below must set syncAdapter again, or the binder check
        // fails with a NullPointerException.
        AlarmScheduler.instance = null;
        SyncService.syncAdapter = null;
        Context app = RuntimeEnvironment.getApplication();
        // the start added the account, synced hourly on the authority
        Account[] accounts = AccountManager.get(app).getAccountsByType(ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        Account account = accounts[0];
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        // 3600 seconds is one hour; get(0) expects at least one periodic sync.
        assertEquals(3600, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);

        // the sync manager finds the adapter's service and the authority's provider, and binds
        PackageManager pm = app.getPackageManager();
        // The sync manager binds with this action, and limiting it to the app's package makes the
        // query find only the app's own service.
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        assertEquals(SyncService.class.getName(), pm.queryIntentServices(bind, 0).get(0).serviceInfo.name);
        assertNotNull(pm.resolveContentProvider(AUTHORITY, 0));
        SyncService service = Robolectric.buildService(SyncService.class, bind).create().get();
        assertSame(SyncService.syncAdapter.getSyncAdapterBinder(), service.onBind(bind));

        SystemClock.setCurrentTimeMillis(at(0, 7, 0));
        setReminderTime(7, 30);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Everything is cancelled first, so the later non-null checks pass only if the sync itself
        // schedules the jobs and the alarm.
        jobs.cancelAll();
        AlarmScheduler.getInstance().cancelAll();
        assertNull(alarm(101));
        // No provider client is passed, so the adapter must do its re-arming without one.
        SyncService.syncAdapter.onPerformSync(account, new Bundle(), AUTHORITY, null, new SyncResult());
        assertNotNull(jobs.getPendingJob(100001));
        assertNotNull(jobs.getPendingJob(100002));
        // The clock stands before the reminder time, so the re-armed alarm must fire at the time
        // at(0, 7, 30) gives, on the same day.
        assertEquals(at(0, 7, 30), alarm(101).triggerAtTime);
    }
}
