package com.dorderix.supads.activity;

import android.app.Activity;

/**
 * Stand-in for the "supads" ad SDK's back handler (the SDK is not served): shows no exit ad and
 * hands the back press on to the activity.
 */
public final class StartActivity {
    private StartActivity() {
    }

    public static void handleBack(Activity activity) {
        activity.onBackPressed();
    }
}
