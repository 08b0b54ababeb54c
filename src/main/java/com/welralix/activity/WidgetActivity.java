/*
 * Shows the app's own home-screen widget types in a two-column grid and lets the user ask the
 * launcher to pin one. On Android O and later, onCreate fetches the package's widget providers,
 * hands them to a WidgetAdapter and registers this activity for child clicks. onItemChildClick
 * then takes the tapped provider, requests the pin and logs analytics events. appWidgetManager is
 * set in onCreate and read in the click handler, so clicks depend on that branch having run.
 */
package com.welralix.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import com.welralix.module.base.BaseActivity;
import com.welralix.widget.TaskListWidgetProvider;
import com.welralix.widget.TaskListWidgetProvider4x3;
import com.welralix.widget.TaskListWidgetProviderLite;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.gyf.immersionbar.ImmersionBar;

import fish.schedule.todo.reminder.R;

import java.util.List;

public class WidgetActivity extends BaseActivity implements
  BaseQuickAdapter.OnItemChildClickListener {

  public static final String TAG = WidgetActivity.class.getSimpleName();

  public AppWidgetManager appWidgetManager;
  public RecyclerView recyclerView;

  /**
   * Reacts only to the R.id.w6 child, which the adapter registers in each row. Other child IDs and
   * other adapter types are ignored.
   */
  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (view.getId() == R.id.w6) {
      if (adapter instanceof WidgetAdapter) {
        WidgetAdapter widgetAdapter = (WidgetAdapter) adapter;
        AppWidgetProviderInfo item = widgetAdapter.getItem(position);
        // requestPinAppWidget exists only from API 26, and appWidgetManager is only assigned on
        // that path, so both checks must hold. The null callback means nothing is sent back when
        // pinning succeeds.
        if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          appWidgetManager.requestPinAppWidget(item.provider, new Bundle(), null);
          String className = item.provider.getClassName();
          // Compares by fully qualified class name. At most one size-specific event is logged per
          // request, none for an unknown provider, while the total event below is logged every
          // time.
          if (TaskListWidgetProvider.class.getName().equals(className)) {
            AnalyticsTracker.getInstance().logEvent("setting_widget_add_click_44");
          } else if (TaskListWidgetProvider4x3.class.getName().equals(className)) {
            AnalyticsTracker.getInstance().logEvent("setting_widget_add_click_43");
          } else if (TaskListWidgetProviderLite.class.getName().equals(className)) {
            AnalyticsTracker.getInstance().logEvent("setting_widget_add_click_32");
          }
          AnalyticsTracker.getInstance().logEvent("setting_widget_add_click_total");
        }
      }
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ag);
    initToolbar(this, getString(R.string.jc));

    ImmersionBar statusBar = ImmersionBar.with(this);
    statusBar.statusBarColor(getStatusBarColor());
    statusBar.init();
    // Below API 26 the grid is never filled and recyclerView stays null. Only the show event is
    // logged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      appWidgetManager = AppWidgetManager.getInstance(this);
      // A null profile asks for providers in the calling user's own profile.
      final List<AppWidgetProviderInfo> widgets = appWidgetManager.getInstalledProvidersForPackage(
        getPackageName(), null);

      recyclerView = findViewById(R.id.we);

      GridLayoutManager layoutManager = new GridLayoutManager(this, 2,
        GridLayoutManager.VERTICAL, false);
      recyclerView.setLayoutManager(layoutManager);

      WidgetAdapter widgetAdapter = new WidgetAdapter(this);

      recyclerView.setAdapter(widgetAdapter);
      widgetAdapter.setNewData(widgets);
      widgetAdapter.setOnItemChildClickListener(this);
    }
    AnalyticsTracker.getInstance().logEvent("setting_widget_show");
  }


}
