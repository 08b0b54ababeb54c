package com.welralix.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.util2.AppPrefs;

import backup.drive.DriveBackupHelper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welralix.bean.TaskBean;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.drive.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class BackupMainSettingActivityTest {
    private DriveServer drive;

    @Before
    public void pointDriveAtTheReplacementServer() throws Exception {
        drive = DriveServer.start();
        System.setProperty("drive.rootUrl", drive.rootUrl());
        DriveBackupHelper.clearInstance();
    }

    @After
    public void stopDrive() {
        System.clearProperty("drive.rootUrl");
        drive.stop();
    }

    /** Taps a row; the main looper runs after it, as it does between a user's taps. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the account chooser that signing in opened with the given account. */
    static void chooseAccount(Activity activity, String email) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            assertTrue("in time", System.currentTimeMillis() < deadline);
        } while (!condition.getAsBoolean());
    }

    /** Waits until the sync (or restore) dialog closes. */
    static void waitForSync(BackupMainSettingActivity screen) throws InterruptedException {
        waitUntil(() -> screen.getSyncDialog() != null && !screen.getSyncDialog().isShowing());
    }

    /** The backup settings, signed in as me@example.com from their sign-in row, once the sync that follows is done. */
    static BackupMainSettingActivity signInAndSync() throws InterruptedException {
        BackupMainSettingActivity screen = Robolectric.buildActivity(BackupMainSettingActivity.class).setup().get();
        tap(screen, R.id.vg);
        chooseAccount(screen, "me@example.com");
        waitForSync(screen);
        return screen;
    }

    /** The same phone as new: an empty task database, no settings and nobody signed in. */
    static SyncHelper freshInstall() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        LitePal.getDatabase().close();
        app.deleteDatabase("todo_tasks.db");
        LitePal.initialize(app);
        app.getSharedPreferences("pref_app", 0).edit().clear().commit();
        GoogleSignIn.getClient(app, null).signOut();
        DriveBackupHelper.clearInstance();
        return Load.fresh();
    }

    static TaskBean task(List<TaskBean> tasks, String title) {
        for (TaskBean task : tasks) {
            if (title.equals(task.getTitle())) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void tasksSyncedFromOneInstallComeIntoASecondFreshOneWithTheNewerEdit() throws Exception {
        SyncHelper store = Load.fresh();
        for (String title : new String[]{"one", "two"}) {
            TaskBean task = new TaskBean();
            task.setTitle(title);
            task.setCategory(store.getCategories().get(2));
            store.addTask(task);
        }
        // a task's sync id is its creation time: "one" was added a minute before "two"
        TaskBean added = task(store.getTaskBeans(), "one");
        added.setCreateTime(added.getCreateTime() - 60 * 1000);
        added.save();

        // signing in syncs the two tasks to Drive
        BackupMainSettingActivity first = signInAndSync();
        assertEquals(first.getString(R.string.id), ShadowToast.getTextOfLatestToast());
        assertEquals("me@example.com", first.mBackupTitleSub.getText().toString());
        assertTrue(first.mBackupDataSub.getText().toString().startsWith("Last backup: "));

        // a later edit goes up with sync now, over the copy on Drive
        TaskBean one = task(store.getTaskBeans(), "one");
        one.setFinish(true);
        store.updateTask(one);
        tap(first, R.id.vf);
        waitForSync(first);
        assertEquals(first.getString(R.string.id), ShadowToast.getTextOfLatestToast());

        // a second install signs in on the Week screen and opens the backup settings: they show
        // the time of the backup on Drive, and restoring brings both tasks, "one" finished
        store = freshInstall();
        assertEquals(0, store.getTaskBeans().size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.todo_tab_week);
        main.weekFragment.tvDaysUsed.performClick();
        chooseAccount(main, "me@example.com");
        main.weekFragment.ivAvatar.performClick();
        BackupMainSettingActivity second = Robolectric.buildActivity(BackupMainSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> second.mBackupDataSub.getText().toString().startsWith("Last backup: "));
        tap(second, R.id.vi);
        assertTrue(second.getRestoreDialog().isShowing());
        waitForSync(second);
        assertFalse(second.getRestoreDialog().isShowing());
        assertEquals(second.getString(R.string.id), ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.getTaskBeans().size());
        assertTrue(task(store.getTaskBeans(), "one").isFinish());
        assertFalse(task(store.getTaskBeans(), "two").isFinish());

        // over an older local copy, sync now keeps the newer one from Drive, and adds no duplicates
        one = task(store.getTaskBeans(), "one");
        one.setFinish(false);
        one.setUpdateTime(1);
        one.save();
        tap(second, R.id.vf);
        waitForSync(second);
        store = Load.fresh();
        assertEquals(2, store.getTaskBeans().size());
        assertTrue(task(store.getTaskBeans(), "one").isFinish());
    }

    @Test
    public void aTaskWithNoCategorySyncedFromOneInstallComesIntoASecondFreshOne() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = new TaskBean();
        task.setTitle("no category");
        store.addTask(task);
        BackupMainSettingActivity first = signInAndSync();

        // signing in on a fresh install syncs the task from Drive into its store
        store = freshInstall();
        BackupMainSettingActivity second = signInAndSync();
        assertEquals(second.getString(R.string.id), ShadowToast.getTextOfLatestToast());
        assertNotNull(task(Load.fresh().getTaskBeans(), "no category"));
    }

    @Test
    public void theHourlyJobBacksUpToDriveOnlyWhileAutoBackupIsOn() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = new TaskBean();
        task.setTitle("one");
        store.addTask(task);
        // signed in on the Week screen, which syncs nothing itself
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.todo_tab_week);
        main.weekFragment.tvDaysUsed.performClick();
        chooseAccount(main, "me@example.com");
        app.restore.SyncHelper sync = app.restore.SyncHelper.getInstance();

        // the hourly job that the app's start scheduled
        JobInfo job = ((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(100001);
        HourJobServiceTest.run(job);
        assertFalse(sync.syncing);
        assertNull(app.restore.SyncHelper.queryConfigDriveFile());

        AppPrefs.setAutoBackupEnable(true);
        HourJobServiceTest.run(job);
        assertTrue(sync.syncing);
        waitUntil(() -> !sync.syncing);
        assertNotNull(app.restore.SyncHelper.queryConfigDriveFile());
    }

    @Test
    public void anInstallWithNoTasksSyncsWithoutFailingAndTurningAutoBackupOnSyncs() throws Exception {
        Load.fresh();
        BackupMainSettingActivity screen = signInAndSync();
        assertEquals(screen.getString(R.string.id), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        screen.mBackupAutoSwitch.setChecked(true);
        assertTrue(AppPrefs.isAutoBackupEnable());
        assertTrue(screen.getSyncDialog().isShowing());
        waitForSync(screen);
        assertEquals(screen.getString(R.string.id), ShadowToast.getTextOfLatestToast());
        screen.mBackupAutoSwitch.setChecked(false);
        assertFalse(AppPrefs.isAutoBackupEnable());
        assertFalse(screen.getSyncDialog().isShowing());
    }

    @Test
    public void signedOutOrOfflineTheScreenSaysSoAndNothingSyncsAndTheAccountMenuSignsOut() throws Exception {
        Load.fresh();
        BackupMainSettingActivity screen = Robolectric.buildActivity(BackupMainSettingActivity.class).setup().get();
        assertEquals(screen.getString(R.string.ig), screen.mBackupTitleSub.getText().toString());
        assertFalse(screen.mBackupData.isEnabled());
        assertEquals(View.GONE, screen.mAccountMore.getVisibility());

        // without an account, sync now and restore do nothing and the auto-backup switch snaps back
        tap(screen, R.id.vf);
        tap(screen, R.id.vi);
        assertNull(screen.getSyncDialog());
        assertNull(screen.getRestoreDialog());
        screen.mBackupAutoSwitch.setChecked(true);
        assertFalse(screen.mBackupAutoSwitch.isChecked());
        assertFalse(AppPrefs.isAutoBackupEnable());

        // offline, signing in says so and opens no chooser
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(screen, R.id.vg);
        assertEquals(screen.getString(R.string.gw), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // the network goes while the chooser is open: signed in, but the sync after it says so,
        // and so do sync now and restore
        shadowOf(network).setActiveNetworkInfo(online);
        tap(screen, R.id.vg);
        shadowOf(network).setActiveNetworkInfo(null);
        ShadowToast.reset();
        chooseAccount(screen, "me@example.com");
        assertEquals("me@example.com", screen.mBackupTitleSub.getText().toString());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.gw)));
        ShadowToast.reset();
        tap(screen, R.id.vf);
        tap(screen, R.id.vi);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.gw), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSyncDialog());
        assertNull(screen.getRestoreDialog());

        // the account menu signs out, after asking; cancelling keeps the account
        tap(screen, R.id.ap);
        screen.getPopupMenu().contentView.findViewById(R.id.py).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ez).performClick();
        assertEquals("me@example.com", screen.mBackupTitleSub.getText().toString());
        assertEquals(View.VISIBLE, screen.mAccountMore.getVisibility());
        tap(screen, R.id.ap);
        screen.getPopupMenu().contentView.findViewById(R.id.py).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.f1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.ig), screen.mBackupTitleSub.getText().toString());
        assertEquals(View.GONE, screen.mAccountMore.getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(screen));
    }
}
