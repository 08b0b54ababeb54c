/*
 * Follows one 4x3 task list widget through the shadow AppWidgetManager. On an empty store it shows
 * its empty view. Once two tasks are added and the main looper runs, it lists their titles in the
 * order they were added and hides the empty view. A click on the widget starts SplashActivity. The
 * view is fetched again after the change, so the checks read the widget as last updated.
 */
package com.welralix.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calendar.Load;
import app.calendar.SyncHelper;

import com.welralix.activity.SplashActivity;
import com.welralix.bean.TaskBean;

import fish.schedule.todo.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TaskListWidgetProviderTest {

    @Test
    public void aWidgetListsTheTasksAfterATaskChangeAndATapOpensTheApp() throws Exception {
        SyncHelper store = Load.fresh();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created before any task exists, so its first render has nothing to list.
        int id = launcher.createWidget(TaskListWidgetProvider4x3.class, R.layout.todo_widget_tasks);
        View widget = launcher.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.todo_widget_empty).getVisibility());

        TaskBean milk = new TaskBean();
        milk.setTitle("buy milk");
        store.addTask(milk);
        TaskBean call = new TaskBean();
        call.setTitle("call mum");
        store.addTask(call);
        // Runs the work that adding the tasks posted, so the widget update happens before the view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        widget = launcher.getViewFor(id);
        ViewGroup rows = widget.findViewById(R.id.todo_widget_rows);
        // Two rows for two tasks: the list holds only the task rows, with no placeholder row.
        assertEquals(2, rows.getChildCount());
        assertEquals("buy milk", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("call mum", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.todo_widget_empty).getVisibility());

        widget.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }
}
