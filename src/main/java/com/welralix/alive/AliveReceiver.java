/*
 * Receives broadcasts and only builds a text from the intent's action, or from a fixed note when
 * the intent is null; nothing else happens.
 */
package com.welralix.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AliveReceiver extends BroadcastReceiver {
    public final String tag = AliveReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        else {
            action = "intent is null.";
        }
        String msg = "AliveReceiver:" + action;
    }
}
