package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welralix.MainApplication;

import java.util.List;

public class WidgetUtils {

    /**
     * Broadcasts the update action to this app's widget providers, with no widget ids set.
     */
    public static void notifyWidgetsUpdated() {
        Context context = MainApplication.getInstance();
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Android 8 delivers no implicit broadcast to manifest receivers; one named to the package
        // reaches them.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean hasPinnableWidgets(Context context) {
        // Pin requests exist from Android O; true only when supported and any widget provider is
        // installed.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager == null || !widgetManager.isRequestPinAppWidgetSupported()) {
            return false;
        }

        List<AppWidgetProviderInfo> providers = widgetManager.getInstalledProviders();
        return providers != null && providers.size() > 0;
    }
}
