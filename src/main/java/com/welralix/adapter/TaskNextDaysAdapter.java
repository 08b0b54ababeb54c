/*
 * Lists upcoming tasks with a title and, where the task has a trigger time, a formatted time. Rows
 * come from tasks, which setTasks fills, and getCount follows that list. bindItem picks the time
 * format by whether the time falls today and whether the task is day-only.
 */
package com.welralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import app.util2.DateUtil;

import com.welralix.bean.TaskBean;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class TaskNextDaysAdapter extends BaseListAdapter<TaskNextDaysAdapter.TaskViewHolder> {
  public List<TaskBean> tasks = new ArrayList<>();
  public Context context;

  public TaskNextDaysAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void bindItem(BaseViewHolder holder, int position) {
    final TaskBean bean = tasks.get(position);

    TaskViewHolder viewHolder = (TaskViewHolder) holder;

    viewHolder.getTitleText().setText(bean.getTitle());
    // A trigger time of -1 marks a task with no time, and the time view is hidden.
    if (bean.getTriggerTime() != -1) {
      // Made visible first so that a recycled row whose time was hidden shows it again.
      viewHolder.getTimeText().setVisibility(View.VISIBLE);
      // Example: a task today with a time shows only the time pattern, and a day-only task today
      // hides the time. A day-only task on another date shows month and day.
      if (DateUtil.isToday(bean.getTriggerTime())) {
        if (bean.isOnlyDay()) {
          viewHolder.getTimeText().setVisibility(View.GONE);
        } else {
          viewHolder.getTimeText().setText(DateUtil.format(bean.getTriggerTime(), DateUtil.timePattern));
        }
      } else {
        viewHolder.getTimeText().setText(DateUtil.format(bean.getTriggerTime(),
          bean.isOnlyDay() ? DateUtil.monthDayPattern : DateUtil.monthDayTimePattern));
      }
    } else {
      viewHolder.getTimeText().setVisibility(View.GONE);
    }
    viewHolder.getTitleText().setText(bean.getTitle());
  }

  /**
   * Copies the elements of list into tasks, so later changes to list are not seen. list must not
   * be null.
   */
  public void setTasks(List<TaskBean> list) {
    tasks.clear();
    tasks.addAll(list);
  }

  @Override
  public TaskViewHolder createItemHolder(ViewGroup parent, int viewType) {
    return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.et, parent, false));
  }

  @Override
  public int getCount() {
    return tasks.size();
  }

  public class TaskViewHolder extends BaseViewHolder {
    public TextView titleText;
    public TextView timeText;

    public TaskViewHolder(View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.t1);
      timeText = itemView.findViewById(R.id.t2);
    }

    public TextView getTitleText() {
      return titleText;
    }

    public TextView getTimeText() {
      return timeText;
    }
  }

}
