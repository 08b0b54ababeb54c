/*
 * Lists the tasks from SyncHelper that have the priority flag: unfinished ones first, sorted by
 * creation time, then finished ones sorted by finish time. When there are none, it shows an
 * empty-state image and text instead. onCreate binds the views, sets up the toolbar and status
 * bar, then calls loadTasks once.
 */
package com.welralix.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import adapter.TaskAdapter;

import app.calendar.SyncHelper;

import com.welralix.bean.TaskBean;
import com.welralix.module.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class StarTaskActivity extends BaseActivity {

    public RecyclerView mStarTaskLayout;
    public ImageView mEmptyImg;
    public TextView mEmptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        // Must follow setContentView: the generated binding looks up the three views that
        // loadTasks uses and throws if one is missing.
        ButterKnife.bind(this);
        initToolbar(this, getString(R.string.i6));
        ImmersionBar helper = ImmersionBar.with(this);
        helper.statusBarDarkFont(darkStatusBar);
        helper.statusBarColor(getStatusBarColor());
        helper.init();
        loadTasks();
    }

    public void loadTasks(){
        getSupportActionBar().setTitle(R.string.i6);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        List<TaskBean> taskBeans = SyncHelper.getInstance().getTaskBeans();
        List<TaskBean> completedTaskBeans = new ArrayList<>();
        List<TaskBean> uncompletedTaskBeans = new ArrayList<>();
        List<Object> beans = new ArrayList<>();
        // Tasks without the priority flag are dropped. For example, three priority tasks with one
        // finished give two unfinished tasks and then one finished task in the adapter list.
        for(TaskBean bean : taskBeans){
            if(bean.isPriority()){
                if(bean.isFinish()){
                    completedTaskBeans.add(bean);
                }else{
                    uncompletedTaskBeans.add(bean);
                }
            }
        }
        SyncHelper.getInstance().sortByCreateTime(uncompletedTaskBeans);
        SyncHelper.getInstance().sortByFinishTime(completedTaskBeans);
        beans.addAll(uncompletedTaskBeans);
        beans.addAll(completedTaskBeans);
        // Only one of the list and the empty state is visible after each call.
        if(beans.size() > 0) {
            mEmptyImg.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.GONE);
            mStarTaskLayout.setVisibility(View.VISIBLE);
            TaskAdapter adapter = new TaskAdapter(this, beans);
            mStarTaskLayout.setLayoutManager(new LinearLayoutManager(this));
            mStarTaskLayout.setAdapter(adapter);
        }else{
            mEmptyImg.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.VISIBLE);
            mStarTaskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
