package com.welralix.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import reminder.alarm.AlarmScheduler;

/**
 * Keeps the reminders armed while the app runs: started when the main or splash screen is made
 * (and again when the main screen closes), it sets the alarms anew and stays in the background.
 */
public class DaemonService extends Service {
    public static final String EXTRA_EXIT = "main_exit";

    public static void start(Activity activity, boolean mainExit) {
        try {
            activity.startService(new Intent(activity, DaemonService.class).putExtra(EXTRA_EXIT, mainExit));
        } catch (IllegalStateException ignored) {
            // not allowed from the background
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmScheduler.getInstance().start(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
