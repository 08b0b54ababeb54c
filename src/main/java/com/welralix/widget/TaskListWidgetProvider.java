package com.welralix.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.calendar.SyncHelper;

import com.welralix.activity.SplashActivity;
import com.welralix.bean.TaskBean;

import fish.schedule.todo.reminder.R;

/**
 * The 4x4 home-screen widget: the tasks still to do, as the task store holds them; a tap opens the
 * app. WidgetUtils broadcasts the update action without widget ids after every task change, so each
 * provider then looks up its own widgets.
 */
public class TaskListWidgetProvider extends AppWidgetProvider {
    /** The most rows a widget shows. */
    public static final int MAX_ROWS = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.todo_widget_tasks);
        views.removeAllViews(R.id.todo_widget_rows);
        int rows = 0;
        for (TaskBean task : SyncHelper.getInstance().getVisibleTasks()) {
            if (!task.isFinish() && rows < MAX_ROWS) {
                RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.todo_widget_task_row);
                row.setTextViewText(R.id.todo_widget_task_title, task.getTitle());
                views.addView(R.id.todo_widget_rows, row);
                rows++;
            }
        }
        views.setViewVisibility(R.id.todo_widget_empty, rows == 0 ? View.VISIBLE : View.GONE);
        Intent open = new Intent(context, SplashActivity.class);
        views.setOnClickPendingIntent(R.id.todo_widget_root, PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(appWidgetIds, views);
    }
}
