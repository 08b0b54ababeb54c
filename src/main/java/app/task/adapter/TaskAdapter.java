/*
 * Binds CalendarTaskBean entries to rows of a calendar task list through BaseQuickAdapter, which
 * calls convert for each bound row. bindTask fills in the title, time, alarm, priority, repeat and
 * subtask indicators and the finished styling from the wrapped TaskBean. It also tints the time
 * container with the entry's color. Each bind installs a new click handler that forwards the task
 * to the listener set through setOnTaskClickListener.
 */
package app.task.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.calendar.CalendarTaskBean;
import app.util2.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welralix.MainApplication;
import com.welralix.bean.TaskBean;
import com.welralix.module.base.BaseActivity;

import fish.schedule.todo.reminder.R;

/**
 * 核心功能：处理日历页任务列表的展示
 * 主要特性：
 * 显示任务标题、时间、优先级、提醒、重复、子任务等信息
 * 已完成任务以灰色加中划线显示
 * 点击任务时回调监听器
 * 典型场景：日历模块中的任务列表展示
 */
public class TaskAdapter extends BaseQuickAdapter<CalendarTaskBean, BaseViewHolder> {

    public TaskAdapter.OnTaskClickListener taskClickListener;

    public TaskAdapter() {
        // Every row inflates R.layout.al, and bindTask finds its child views by id.
        super(R.layout.al);
    }

    @Override
    public void convert(BaseViewHolder holder, CalendarTaskBean calendarTaskBean) {
        bindTask(holder, calendarTaskBean);
    }

    /**
     * Rows are recycled, so state such as the strike-through flag is set or cleared on each bind
     * rather than only when it is needed.
     */
    public final void bindTask(BaseViewHolder holder, CalendarTaskBean calendarTaskBean) {
        TextView tvTaskName = holder.getView(R.id.t1);
        ImageView ivPriority = holder.getView(R.id.sx);
        TextView tvTaskTime = holder.getView(R.id.t2);
        ImageView ivAlarm = holder.getView(R.id.s2);
        ImageView ivSubTaskCount = holder.getView(R.id.t0);
        View llTaskTimeContainer = holder.getView(R.id.s3);
        View viewTaskRepeat = holder.getView(R.id.sy);
        TaskBean task = calendarTaskBean.getTaskBean();
        int color = calendarTaskBean.getColor();

        // The drawable is fetched again on each bind and tinted with the entry's color before it
        // is set as the time container background.
        Drawable background = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.fd);
        llTaskTimeContainer.setBackground(BaseActivity.tintDrawable(background, color));
        tvTaskName.setText(task.getTitle());
        ivAlarm.setVisibility(task.isReminded() ? View.VISIBLE : View.GONE);
        // A reminder time of -1 means no time, so the time text and the repeat icon are hidden.
        if (task.getReminderTime() != -1) {
            tvTaskTime.setVisibility(View.VISIBLE);
            tvTaskTime.setText(DateUtil.format(task.getReminderTime(), DateUtil.timePattern));
            // The repeat icon shows only when a repeat condition exists with a repeat type above
            // 0.
            viewTaskRepeat.setVisibility((task.getRepeatCondition() != null && task.getRepeatCondition().getRepeatType() > 0) ? View.VISIBLE : View.GONE);
            tvTaskTime.setTextColor(DateUtil.isNotAfterNow(task.getTriggerTime()) ? mContext.getResources().getColor(R.color.fk) : mContext.getResources().getColor(R.color.ad));//过期任务和完成任务的文字显示方式
        } else {
            tvTaskTime.setVisibility(View.GONE);
            viewTaskRepeat.setVisibility(View.GONE);
        }
        ivPriority.setImageResource(task.isPriority() ? R.drawable.dg : R.drawable.j8);

        // The subtask indicator needs a subtask list that is non-null and non-empty.
        ivSubTaskCount.setVisibility(task.getSubTaskList() != null && task.getSubTaskList().size() > 0 ? View.VISIBLE : View.GONE);

        // This runs after the time color is chosen above, so for a finished task the ad color
        // replaces the fk color picked from the trigger time.
        if (task.isFinish()) {
            tvTaskName.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.ad));
            tvTaskName.setPaintFlags(tvTaskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//添加中划线
            tvTaskTime.setTextColor(mContext.getResources().getColor(R.color.ad));
        } else {
            tvTaskName.setTextColor(mContext.getResources().getColor(R.color.c5));
            // Clearing the flag matters because a recycled row may still carry the strike-through
            // from a finished task.
            tvTaskName.setPaintFlags(tvTaskName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // This step runs last: a repeat show time other than -1 replaces the time text and color
        // and forces the repeat icon visible. It does not change the time view's visibility, so
        // when the reminder time is -1 the time stays hidden.
        if (task.getRepeatShowTime() != -1) {
            tvTaskTime.setText(DateUtil.format(task.getRepeatShowTime(), DateUtil.timePattern));
            tvTaskTime.setTextColor(mContext.getResources().getColor(R.color.ad));
            viewTaskRepeat.setVisibility(View.VISIBLE);
        }

        // task is captured per bind, and the listener is read at click time, so a listener set
        // later still works; with no listener, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskClickListener != null) {
                    taskClickListener.onTaskClick(task);
                }
            }
        });

    }

    public void setOnTaskClickListener(OnTaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    public interface OnTaskClickListener {
        void onTaskClick(TaskBean taskBean);
    }
}
