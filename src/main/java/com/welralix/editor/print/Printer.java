package com.welralix.editor.print;

import android.content.Context;
import android.os.Build;

/**
 * Holds no state; the constructor ignores the context it is given.
 */
public final class Printer {

    static {
        // Reads the platform version twice; the values are not used.
        int sdkInt = Build.VERSION.SDK_INT;
        int sdkIntAgain = Build.VERSION.SDK_INT;
    }

    public Printer(Context context) {
        // print do nothing
    }
}
