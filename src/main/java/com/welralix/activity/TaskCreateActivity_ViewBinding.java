/*
 * Wires TaskCreateActivity's view fields and click handlers: each required view is looked up by id
 * in the given root, cast into the target's public field, and, where it is clickable, given a
 * DebouncingOnClickListener that forwards to one of the target's handler methods. Three views (sb,
 * sd and se) share onLayoutClick, which branches on the view id. unbind does nothing, so the
 * fields and listeners stay in place after it is called.
 */
package com.welralix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fish.schedule.todo.reminder.R;

public class TaskCreateActivity_ViewBinding implements Unbinder {
  /**
   * A missing required view makes the lookup throw, so the layout must contain every id used here;
   * the view local is reused for each clickable view.
   */
  public TaskCreateActivity_ViewBinding(TaskCreateActivity target, View source) {
    View view;
    // sb is both the title field and a click source; onLayoutClick refocuses it.
    view = Utils.findRequiredView(source, R.id.sb, "field 'mTaskCreateInput' and method 'onLayoutClick'");
    target.mTaskCreateInput = Utils.castView(view, R.id.sb, "field 'mTaskCreateInput'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutClick(v);
      }
    });
    // The category label has no listener; taps reach onTaskCategoryClick through its layout sa.
    target.mTaskCreateCategory = Utils.findRequiredViewAsType(source, R.id.s_, "field 'mTaskCreateCategory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sa, "field 'mTaskCreateCategoryLayout' and method 'onTaskCategoryClick'");
    target.mTaskCreateCategoryLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTaskCategoryClick();
      }
    });
    target.mTaskCreateSubTask = Utils.findRequiredViewAsType(source, R.id.sz, "field 'mTaskCreateSubTask'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.sc, "field 'taskCreateItems' and method 'onTaskCreateSubTaskClick'");
    target.taskCreateItems = Utils.castView(view, R.id.sc, "field 'taskCreateItems'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTaskCreateSubTaskClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.s9, "field 'taskCreateCalendar' and method 'onCalendarClick'");
    target.taskCreateCalendar = Utils.castView(view, R.id.s9, "field 'taskCreateCalendar'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCalendarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.s8, "field 'taskCreateBtn' and method 'onTaskCreateClick'");
    target.taskCreateBtn = Utils.castView(view, R.id.s8, "field 'taskCreateBtn'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTaskCreateClick();
      }
    });
    // sd matches no branch in onLayoutClick, so a tap on it does nothing.
    view = Utils.findRequiredView(source, R.id.sd, "field 'taskCreateLayout' and method 'onLayoutClick'");
    target.taskCreateLayout = Utils.castView(view, R.id.sd, "field 'taskCreateLayout'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutClick(v);
      }
    });
    // se is bound only for its click, which onLayoutClick turns into a back press.
    view = Utils.findRequiredView(source, R.id.se, "method 'onLayoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutClick(v);
      }
    });
  }

  /**
   * Clears neither fields nor listeners.
   */
  @Override
  public void unbind() {
  }
}
