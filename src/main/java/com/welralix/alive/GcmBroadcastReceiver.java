/*
 * Broadcast receiver whose onReceive has an empty body, so each broadcast it gets is dropped.
 */
package com.welralix.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
