/*
 * Exposes a sync adapter's binder to the sync framework, creating one ReminderSyncAdapter for the
 * whole process on the first onCreate.
 */
package com.welralix.alive.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.adapter.ReminderSyncAdapter;

public class SyncService extends Service {
    public static ReminderSyncAdapter syncAdapter = null;
    public static final Object syncAdapterLock = new Object();

    @Override
    public void onCreate() {
        // The lock makes the null check and creation atomic, so concurrent onCreate calls build
        // only one adapter.
        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new ReminderSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having set syncAdapter, which the service lifecycle runs first.
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
