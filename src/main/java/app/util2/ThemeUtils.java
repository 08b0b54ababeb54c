/*
 * Turns a theme attribute into a color by way of the resource it points to, falling back to a
 * given default.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeUtils {
    public static int getThemeResourceId(Resources.Theme theme, int resId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * If the attribute holds a literal instead of a resource reference, resourceId is 0 and
     * ContextCompat.getColor throws, so defaultColor is returned.
     */
    public static Integer resolveThemeColor(Context context, int colorResId, int defaultColor) {
        try {
            return androidx.core.content.ContextCompat.getColor(context, getThemeResourceId(context.getTheme(), colorResId));
        } catch (Exception ignore) {
        }
        return defaultColor;
    }

}
