/*
 * Checks that the widget picker screen lists the app's widget providers and that clicking the w6
 * view in the row of TaskListWidgetProviderLite pins that widget and no other. The shadow launcher
 * first gets pin support switched on. It is then given, as installed providers, the manifest's
 * receivers for the widget update broadcast. The activity is built only after this, so its adapter
 * sees those providers. The per-provider widget ids that AppWidgetManager reports after the click
 * show which widget was pinned.
 */
package com.welralix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.welralix.widget.TaskListWidgetProvider;
import com.welralix.widget.TaskListWidgetProviderLite;

import fish.schedule.todo.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

    @Test
    public void theAddButtonOfAListedWidgetAsksTheLauncherToPinIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager launcher = shadowOf(manager);
        // Pin requests are refused by the shadow unless this is set, so the click below could add
        // no widget id without it.
        launcher.setRequestPinAppWidgetSupported(true);
        // the launcher knows the widget providers that the manifest declares, for the calling
        // user (the null profile that the app asks for)
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(update, 0)) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            // Each provider is named by the receiver's class and carries the receiver's own icon
            // resource.
            info.provider = new ComponentName(app, receiver.activityInfo.name);
            info.icon = receiver.activityInfo.getIconResource();
            launcher.addInstalledProvidersForProfile(null, info);
        }

        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        // Runs the work posted during setup, so the adapter is filled before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        WidgetAdapter adapter = (WidgetAdapter) activity.recyclerView.getAdapter();
        // the three task list widgets and the notes half's timeline widget
        assertEquals(4, adapter.getItemCount());
        // Stays -1 if no row holds the lite provider; the view holder lookup below then finds
        // nothing and the test fails there.
        int lite = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are matched by provider class name; if two rows matched, the last would win.
            if (adapter.getItem(i).provider.getClassName().equals(TaskListWidgetProviderLite.class.getName())) {
                lite = i;
            }
        }
        activity.recyclerView.findViewHolderForAdapterPosition(lite).itemView.findViewById(R.id.w6).performClick();

        // Exactly one id for the lite provider and none for the full one means the click pinned
        // only the row it was made on.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, TaskListWidgetProviderLite.class)).length);
        assertEquals(0, manager.getAppWidgetIds(new ComponentName(app, TaskListWidgetProvider.class)).length);
    }
}
