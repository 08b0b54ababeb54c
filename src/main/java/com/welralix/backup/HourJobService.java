/*
 * Keeps two periodic jobs registered with JobScheduler, both run by this service: job 100001,
 * which needs any network, and job 100002, which needs the device charging. Each scheduling call
 * keeps a pending job whose period matches and otherwise cancels and re-registers it, so repeated
 * calls with the same period leave the job alone. Every run restarts AlarmScheduler, starts a sync
 * when automatic backup is on, and reports the job finished at once. On API 21, 22 and 23, and on
 * devices whose manufacturer contains "huawei", both scheduling methods return without doing
 * anything.
 */
package com.welralix.backup;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import reminder.alarm.AlarmScheduler;
import app.restore.SyncHelper;
import app.util2.AppPrefs;

import com.welralix.MainApplication;

import java.util.List;
import java.util.Locale;

public class HourJobService extends JobService {
    public static final String logTag = HourJobService.class.getSimpleName();

    /**
     * Example: with job 100001 pending at 3600000 ms, a call with 3600000 keeps it, while a call
     * with 7200000 cancels it and schedules a new one with the new period. Any exception is
     * swallowed, leaving whatever was already registered.
     */
    public static void scheduleCheck(Context context, long pollPeriod) {
        if (isJobSchedulerBroken()) {
            return;
        }

        String message = "scheduleCheckConfig pollPeriod = " + pollPeriod;

        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                JobInfo pendingJob = findPendingJob(scheduler, 100001);
                if (pendingJob != null) {
                    // 轮询周期不同时，重新调度。
                    long intervalMillis = pendingJob.getIntervalMillis();
                    if(intervalMillis != pollPeriod) {
                        scheduler.cancel(100001);
                        pendingJob = null;
                    }

                    String pendingLog = "pendingJob intervalMillis = " + intervalMillis;
                }

                // Null here means no job was pending or the one found was just cancelled.
                if (pendingJob == null) {
                    JobInfo hourJob = new JobInfo.Builder(100001, new ComponentName(context, HourJobService.class))
                            .setPeriodic(pollPeriod)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .build();
                    scheduler.schedule(hourJob);
                    String scheduleLog = "schedule " + hourJob.getId();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void scheduleSecondaryCheck(Context context, long pollPeriod) {
        if (isJobSchedulerBroken()) {
            return;
        }

        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                // 充电状态
                JobInfo pendingJob = findPendingJob(scheduler, 100002);
                if (pendingJob != null) {
                    // 轮询周期不同时，重新调度。
                    long intervalMillis = pendingJob.getIntervalMillis();
                    if(intervalMillis != pollPeriod) {
                        scheduler.cancel(100002);
                        pendingJob = null;
                    }
                }

                if (pendingJob == null) {
                    // Same service as job 100001, but this job waits for charging and has no
                    // network constraint.
                    JobInfo hourJob = new JobInfo.Builder(100002, new ComponentName(context, HourJobService.class))
                            .setPeriodic(pollPeriod)
                            .setRequiresCharging(true)
                            .build();
                    scheduler.schedule(hourJob);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The manufacturer test is a case-insensitive substring match, so "HUAWEI" and "Huawei" both
     * count.
     */
    public static boolean isJobSchedulerBroken() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                || isHuawei();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            // When the application instance is null, this supplies MainApplication.appContext,
            // which AlarmScheduler receives next.
            if (MainApplication.getInstance() == null) {
                MainApplication.appContext = getApplicationContext();
            }

            try {
                // A failure here is only printed and does not stop the backup step.
                AlarmScheduler.getInstance().start(MainApplication.appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The automatic backup (it checks the account and the network itself).
            if (AppPrefs.isAutoBackupEnable()) {
                SyncHelper.getInstance().startSync(MainApplication.getAppContext(), null);
            }
        } catch (Exception e) {
        } finally {
            try {
                // Called in finally so the job is released even when a step throws; false asks for
                // no retry, and returning false below likewise tells the scheduler no work
                // continues after this method.
                jobFinished(params, false);
            } catch (Exception e) {}
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        try {
            jobFinished(params, false);
        } catch (Exception e) { }

        return false;
    }

    /**
     * getPendingJob exists only from API 24, hence the version check; if it is unavailable, throws
     * or finds nothing, the full pending list is scanned for the id, and null is returned when
     * neither finds it.
     */
    public static JobInfo findPendingJob(JobScheduler scheduler, int jobId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                JobInfo job = scheduler.getPendingJob(jobId);
                if (job != null) {
                    return job;
                }
            } catch (Exception e) {}
        }

        try {
            List<JobInfo> jobs = scheduler.getAllPendingJobs();
            if (jobs != null && jobs.size() > 0) {
                for (JobInfo j : jobs) {
                    if (j != null && j.getId() == jobId) {
                        return j;
                    }
                }
            }
        } catch (Exception e) { }

        return null;
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isManufacturer(String manufacturer) {
        // Locale.ROOT keeps lowercasing independent of the device language, so a letter such as
        // 'I' maps the same everywhere.
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(manufacturer.toLowerCase(Locale.ROOT));
    }

    // 华为 荣耀7C
    public static boolean isHonor7C() {
        // Exact, case-sensitive match on the model name, unlike the substring test used for the
        // manufacturer.
        return "Honor 7C".equals(Build.MODEL);
    }
}
