/*
 * Reads the mobile country code from the current resource configuration; it is 0 when undefined.
 */
package app.util2;

import android.content.Context;

public class NetworkUtil {

    public static int getMobileCountryCode(Context context) {
        return context.getResources().getConfiguration().mcc;
    }
}
