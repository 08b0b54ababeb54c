/*
 * Resolves color attributes of the given context's current theme to ARGB ints. Every method writes
 * into one static TypedValue and returns its data field, following attribute references to the
 * final value because resolveRefs is true.
 */
package app.util2;

import android.content.Context;
import android.util.TypedValue;

import fish.schedule.todo.reminder.R;

public class ThemeColors {
    /**
     * Shared by all methods and overwritten on each call. The int is read out before returning, so
     * callers never hold this instance.
     */
    public static TypedValue typedValue = new TypedValue();

    public static int getPrimaryColor(Context context) {
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public static int getTextWhiteColor(Context context) {
        context.getTheme().resolveAttribute(R.attr.textColorWhite, typedValue, true);
        return typedValue.data;
    }


    public static int getSecondPrimaryColor(Context context) {
        context.getTheme().resolveAttribute(R.attr.colorSecondPrimary, typedValue, true);
        return typedValue.data;
    }

    public static int getSecondPrimaryColor54(Context context) {
        context.getTheme().resolveAttribute(R.attr.colorSecondPrimary54, typedValue, true);
        return typedValue.data;
    }

    public static int getNavigationIconColor(Context context) {
        context.getTheme().resolveAttribute(R.attr.iconColorNavigation, typedValue, true);
        return typedValue.data;
    }

    public static int getTextColor30(Context context) {
        context.getTheme().resolveAttribute(R.attr.textColor30, typedValue, true);
        return typedValue.data;
    }
}
