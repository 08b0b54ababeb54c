/*
 * Checks what MainApplication does at process start under Robolectric: the pinned bar
 * notification, the stored preferences, the scheduled jobs, the default theme and activity
 * tracking. Robolectric creates the application before each test, so most tests only read its
 * effects. BarSwitchedOff is set as the application class for one test so the bar setting is off
 * before the startup code runs.
 */
package com.welralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;

import app.setting.notice.PinReminderNotification;
import app.storage.StoragePaths;
import app.util2.AppPrefs;

import com.welralix.activity.SplashActivity;
import com.welralix.service.DaemonService;

import fish.schedule.todo.reminder.R;
import fish.schedule.todo.reminder.ReflogApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** The app as it starts once the notice settings' bar switch has been turned off. */
    public static class BarSwitchedOff extends MainApplication {
        @Override
        public void onCreate() {
            // The setting is written before super.onCreate, so the startup code already reads it
            // as off.
            AppPrefs.setResidentBarEnable(false);
            super.onCreate();
        }
    }

    @Test
    public void thePinnedBarIsPostedAtTheStartWhileItsSettingIsOn() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification bar = shadowOf(notifications).getNotification(PinReminderNotification.NOTIFICATION_ID);
        // With the setting at its default, the bar is posted at start with FLAG_ONGOING_EVENT set.
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    @Config(application = BarSwitchedOff.class)
    public void thePinnedBarIsNotPostedAtTheStartWhileItsSettingIsOff() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(PinReminderNotification.NOTIFICATION_ID));
    }

    @Test
    public void processStartRunsTheWholeOnCreate() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Both accessors must return the instance Robolectric created.
        assertSame(app, MainApplication.getInstance());
        assertSame(app, ReflogApp.Accessors.getInstance());
        // prefs: first open stamped, one day of use counted
        assertTrue(AppPrefs.isFirstOpen());
        assertEquals(1, AppPrefs.getDaysUsed());
        // After a single start, the first-open time is a positive stamp and one day of use has
        // been counted.
        assertTrue(AppPrefs.getFirstTime() > 0);
        // the two hourly jobs
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Both job ids must be pending right after start.
        assertNotNull(jobs.getPendingJob(100001));
        assertNotNull(jobs.getPendingJob(100002));
        // the default theme
        assertEquals(R.style.fz, StoragePaths.resourceId);

        // lifecycle tracking: the splash screen starts the daemon service and is tracked while resumed
        Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Building SplashActivity starts DaemonService, and the app tracks the activity by its
        // simple class name while it is resumed.
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.isActivityTracked("SplashActivity"));
    }
}
