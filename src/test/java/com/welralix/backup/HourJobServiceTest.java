/*
 * Checks that the two scheduled hourly jobs, 100001 and 100002, both start HourJobService and that
 * running either one re-arms the daily reminder alarm. The run helper builds the service through
 * Robolectric and calls onStartJob directly with JobParameters made from the job, as the scheduler
 * would. The backup tests use this helper too. Before each run all alarms are cancelled, so the
 * alarm found afterwards can only come from that run.
 */
package com.welralix.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static reminder.alarm.AlarmSchedulerTest.alarm;
import static reminder.alarm.AlarmSchedulerTest.at;
import static reminder.alarm.AlarmSchedulerTest.setReminderTime;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.SystemClock;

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
public class HourJobServiceTest {

    /** Runs the scheduled job as the scheduler does: its service, started with its parameters. */
    static boolean run(JobInfo job) {
        HourJobService service = Robolectric.buildService(HourJobService.class).create().get();
        // Only the job's id and extras are taken from the job; every other parameter is null, zero
        // or false.
        return service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
    }

    @Test
    public void bothHourlyJobsReArmTheAlarms() throws Exception {
        AlarmScheduler.instance = null;
        SystemClock.setCurrentTimeMillis(at(0, 7, 0));
        setReminderTime(7, 30);
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The two jobs differ only in their constraints: 100001 runs on any network, 100002 only
        // while charging.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.getPendingJob(100001).getNetworkType());
        assertEquals(true, jobs.getPendingJob(100002).isRequireCharging());
        for (int id : new int[] {100001, 100002}) {
            JobInfo job = jobs.getPendingJob(id);
            assertEquals(HourJobService.class.getName(), job.getService().getClassName());
            AlarmScheduler.getInstance().cancelAll();
            assertNull(alarm(101));
            // A false return tells the scheduler the job's work is already finished when
            // onStartJob returns.
            assertFalse(run(job));
            // With the clock at 07:00 and the reminder time at 07:30, the re-armed alarm falls
            // today at 07:30.
            assertEquals(at(0, 7, 30), alarm(101).triggerAtTime);
        }
    }
}
