/*
 * Lists finished tasks under date headers. buildItems turns SyncHelper's finished tasks into a
 * flat list of header strings and TaskBean objects for TaskListAdapter, and latestTitle keeps the
 * last header added. Toggling a task's finish state removes its row and saves the change through
 * SyncHelper, with repeating tasks handled through finish records. Any item change rebuilds the
 * whole list.
 */
package com.welralix.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import adapter.TaskListAdapter;
import app.calendar.SyncHelper;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DialogUtil;

import com.welralix.bean.TaskBean;
import com.welralix.module.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompletedTasksActivity extends BaseActivity implements TaskListAdapter.OnTaskActionListener {
    public TaskListAdapter adapter;
    public String latestTitle = "";
    public RecyclerView mCompleteLayout;
    /**
     * A synchronized list that buildItems clears and refills in place rather than replacing.
     */
    public List<Object> items = Collections.synchronizedList(new ArrayList());

    public final List<Object> buildItems() {
        List<Object> combined = new ArrayList<>();
        List<TaskBean> finished = SyncHelper.getInstance().getFinishedTasks();
        // Keeps only the first part of today's slash-separated date, for comparison with each
        // task's date.
        String[] monthSplit = DateUtil.format(System.currentTimeMillis(), DateUtil.yearMonthDaySlashPattern).split("/");
        String currentMonth = monthSplit[0];
        for (TaskBean task : finished) {
            // Tasks with a finish time of -1 have no recorded finish and are left out.
            if (task.getFinishTime() != -1) {
                String title = DateUtil.format(task.getFinishTime(), DateUtil.yearMonthDaySlashPattern);
                String[] split = title.split("/");
                // Drop the leading date part when it matches the current one
                if (currentMonth.equals(split[0])) {
                    title = split[1] + "/" + split[2];
                }
                // Header texts are unique. A later task whose date text was already seen is
                // appended without a new header, even if other dates came between.
                if (!combined.contains(title)) {
                    combined.add(title);
                    this.latestTitle = title;
                }
                combined.add(task);
            }
        }
        this.items.clear();
        this.items.addAll(combined);
        return this.items;
    }

    public final void setupRecyclerView() {
        this.mCompleteLayout.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new TaskListAdapter(this, buildItems(), this.latestTitle);
        this.adapter.setListener(this);
        this.mCompleteLayout.setAdapter(this.adapter);
    }

    /**
     * Non-repeating tasks (no repeat condition, or a repeat type of 0 or below) just flip their
     * finish flag. Finishing a repeating task appends a record to its finish list. Unfinishing a
     * repeating task removes its row and asks SyncHelper to cancel the finish record. A call with
     * the current state returns at once.
     */
    public void setTaskFinished(TaskBean bean, boolean finished) {
        if (bean.isFinish() == finished) {
            return;
        }
        int position = this.adapter.getItems().indexOf(bean);
        if (bean.getRepeatCondition() == null || bean.getRepeatCondition().getRepeatType() <= 0) {
            if (position != -1) {
                bean.setFinish(finished);
                this.adapter.notifyItemRemoved(position);
                this.adapter.getItems().remove(position);
                SyncHelper.getInstance().updateTask(bean);
            }
        } else if (finished) {
            if (position != -1) {
                bean.setFinish(true);
                long showTime = bean.getRepeatShowTime();
                // Each record is the occurrence's show time and the finish time joined by a comma
                // and ended by '#'; for example, 1000 and 5000 append 1000,5000#.
                String finishRecord = bean.getFinishTimeList() + showTime + "," + System.currentTimeMillis() + "#";
                bean.setFinishTimeList(finishRecord);
                bean.save();
                this.adapter.notifyItemRemoved(position);
                this.adapter.getItems().remove(position);
                SyncHelper.getInstance().updateTask(bean);
            }
        } else {
            if (position != -1) {
                this.adapter.notifyItemRemoved(position);
                this.adapter.getItems().remove(position);
            }
            SyncHelper.getInstance().cancelFinishRecord(bean);
        }
        // Counts each finish for the rating prompt.
        if (finished) {
            AppPrefs.setTaskFinishCount(AppPrefs.getTaskFinishCount() + 1);
            DialogUtil.maybeShowRatingPrompt(this);
        }
    }

    @Override
    public void onTaskClick(TaskBean taskBean) {
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("task_entry_id", taskBean.getId());
        intent.putExtra("repeat_task_finish", taskBean.isFinish());
        intent.putExtra("repeat_task_finish_time", taskBean.getFinishTime());
        // Request code 1011; the extras pass the task id and its finish state and time.
        startActivityForResult(intent, 1011);
    }

    @Override
    public void onFinishChanged(int position, boolean isFinish) {
        // The position is checked against items, and header strings are ignored, so only task rows
        // change state.
        if (position >= 0 && position < this.items.size()) {
            Object o = this.items.get(position);
            if (o instanceof TaskBean) {
                TaskBean task = (TaskBean) o;
                setTaskFinished(task, isFinish);
            }
        }
    }

    @Override
    public void onItemChanged(Object item) {
        // Any failure while rebuilding is ignored, and the previous list stays shown.
        try {
            this.adapter.replaceItems(buildItems());
        } catch (Exception e) {
        }
    }

    @Override
    public void onPriorityChanged(int position, boolean priority) {
        Object item = this.items.get(position);
        // Header rows are ignored; only a task row's priority is set and saved through SyncHelper.
        if (item instanceof TaskBean) {
            TaskBean taskBean = (TaskBean) item;
            taskBean.setPriority(priority);
            SyncHelper.getInstance().updateTask(taskBean);
        }
    }

    @Override
    public boolean hasBackAction() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        ButterKnife.bind(this);
        initToolbar(this, getString(R.string.br));
        ImmersionBar smanager = ImmersionBar.with(this);
        smanager.titleBar(getTitleBar());
        smanager.statusBarDarkFont(darkStatusBar);
        smanager.init();
        setupRecyclerView();
    }
}
