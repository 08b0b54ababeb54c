package com.dorderix.supads.activity;

import android.app.Activity;

/**
 * Stand-in for the "supads" ad SDK's start hook (the SDK is not served): loads no ads.
 */
public final class MainActivity {
    private MainActivity() {
    }

    public static void init(Activity activity) {
    }
}
