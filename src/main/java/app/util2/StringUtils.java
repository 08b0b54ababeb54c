/*
 * Null-tolerant string checks and parsers that turn malformed input into a caller-supplied default
 * instead of an exception, plus string-resource lookup with an application-context fallback.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;

import com.welralix.MainApplication;

public class StringUtils {

    public static boolean isBlank(String str) {
        if (str == null || str.trim().length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks each character with Character.isDigit, so "123" is true and "-5" or "1.5" is false.
     * An empty string is true because the loop never runs.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * False whenever val1 is null, even if val2 is null too.
     */
    public static boolean isEqual(String val1, String val2) {
        return val1 != null && val1.equals(val2);
    }

    /**
     * isBlank only guards the call. " 5" is not blank, but Integer.parseInt rejects the space, so
     * defaultVal is returned, as it is for "12a" or a value beyond int range.
     */
    public static int parseIntOrDefault(String val, int defaultVal) {
        try {
            if (!isBlank(val)) {
                return Integer.parseInt(val);
            }
        } catch (Exception ignored) {
        }
        return defaultVal;
    }

    public static Integer parseColorOrDefault(String color, Integer defaultColor) {
        try {
            if (!isBlank(color)) {
                return Color.parseColor(color);
            }
        } catch (Exception ignored) {
        }
        return defaultColor;
    }

    /**
     * Tries the given context, then the application instance, then defaultVal. A null context
     * throws inside the first try and falls through to the second.
     */
    public static String getStringOrDefault(Context context, int resId, String defaultVal) {
        try {
            return context.getString(resId);
        } catch (Exception ignore) {
        }
        try {
            return MainApplication.getInstance().getString(resId);
        } catch (Exception ignore) {
        }
        return defaultVal;
    }

    public static String getStringRes(Context context, int resId) {
        return getStringOrDefault(context, resId, "");
    }
}
