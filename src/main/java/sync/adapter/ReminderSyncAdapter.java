/*
 * Uses each sync run as a periodic wake-up. onPerformSync ignores its account, extras and
 * provider, re-schedules two HourJobService checks and restarts the reminder alarms through
 * AlarmScheduler.
 */
package sync.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import reminder.alarm.AlarmScheduler;

import com.welralix.MainApplication;
import com.welralix.backup.HourJobService;

/**
 * Sync adapter for the app.
 * <p>
 * Each sync re-schedules the hourly jobs and restarts the reminder alarms.
 */
public class ReminderSyncAdapter extends AbstractThreadedSyncAdapter {


    /**
     * Set up the sync adapter.
     */
    public ReminderSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        context.getContentResolver();
    }


    @Override
    public void onPerformSync(Account account, Bundle extras,
                              String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        try{
            // 3600000 ms is one hour. Any exception from these steps is swallowed, and syncResult
            // is never touched, so the sync is never marked failed.
            HourJobService.scheduleCheck(MainApplication.getInstance(), 3600000L);
            HourJobService.scheduleSecondaryCheck(MainApplication.getInstance(), 3600000L);
            AlarmScheduler.getInstance().start(MainApplication.getInstance());

        }catch (Exception e){

        }
    }
}
