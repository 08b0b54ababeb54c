package com.dorderix.supads.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the "supads" ad SDK's config helper (the SDK is not served): reads a value from
 * the application's manifest meta-data, as the SDK's keys (UMENG_APPKEY, UMENG_CHANNEL) are kept.
 */
public final class MISC {
    private MISC() {
    }

    /** The meta-data value under key, or def when it is missing. */
    public static String e(Context context, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? def : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
