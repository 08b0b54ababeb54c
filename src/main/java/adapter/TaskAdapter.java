/*
 * Drives a mixed task list in which items holds TaskBean rows and String rows, and one footer row
 * follows past the last entry. getItemViewType maps each position to a type code and
 * onCreateViewHolder builds the matching holder. bindItem fills tasks with title, time, status
 * icons and padding, and wires checkbox, priority, row and slide gestures to TaskListener. Each
 * click looks up the task's index with indexOf on the live list at that moment. onItemMove swaps
 * entries during drag reordering, and the footer's clear link depends on showClear and on
 * SyncHelper's finished tasks.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.calendar.SyncHelper;
import app.task.swipe.TaskSwipeCallback;
import app.util2.DateUtil;

import com.welralix.bean.TaskBean;
import com.welralix.view.SlideView;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskAdapter extends BaseListAdapter<TaskAdapter.TaskHolder> implements TaskSwipeCallback.OnItemMoveListener
{
    public Context context;
    /**
     * Enables the footer's clear-completed link; the two-argument constructor leaves it false.
     */
    public boolean showClear;
    public TaskListener listener;

    /**
     * Entries must be TaskBean or String, because getItemViewType casts every non-TaskBean entry
     * to String.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; typeTodayDone and
     * typeAllDone both use ToggleHolder, and any unknown code also falls through to it.
     */
    public int typeText = 0;
    public int typeTask = 1;
    public int typeFooter = 2;
    public int typeTodayDone = 3;
    public int typeAllDone = 4;

    public TaskAdapter(Context context, List<Object> items, boolean showClear)
    {
        this.context = context;
        this.showClear = showClear;
        this.items.clear();
        this.items.addAll(items);
    }

    public TaskAdapter(Context context, List<Object> items)
    {
        this.context = context;
        this.showClear = false;
        this.items.clear();
        this.items.addAll(items);
    }

    public void setListener(TaskListener listener)
    {
        this.listener = listener;
    }

    /**
     * Swaps the contents without notifying the adapter; updateItems adds the full refresh.
     */
    public void replaceItems(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns the live list, not a copy, so the indexOf lookups in click handlers and the swaps in
     * onItemMove act on the list the adapter shows.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position)
    {
        if (holder instanceof TaskHolder)
        {
            // The cast holds because TaskHolder is only created for typeTask, which
            // getItemViewType returns only for TaskBean entries.
            final TaskBean task = (TaskBean) items.get(position);
            final TaskHolder viewHolder = (TaskHolder) holder;
            viewHolder.titleText.setText(task.getTitle());

            if (task.isReminded())
            {
                viewHolder.reminderIcon.setVisibility(View.VISIBLE);

            }
            else
            {
                viewHolder.reminderIcon.setVisibility(View.GONE);
            }

            // A trigger time of -1 means none, and the time text is hidden. For today the text
            // shows only the time, or is hidden for all-day tasks. Other days show month-day, plus
            // the time when the task is not all-day.
            if (task.getTriggerTime() != -1)
            {
                viewHolder.timeText.setVisibility(View.VISIBLE);
                if (DateUtil.isToday(task.getTriggerTime()))
                {
                    if (task.isOnlyDay())
                    {
                        viewHolder.timeText.setVisibility(View.GONE);

                    }
                    else
                    {
                        viewHolder.timeText.setText(DateUtil.format(task.getTriggerTime(), DateUtil.timePattern));
                    }
                }
                else
                {
                    viewHolder.timeText.setText(DateUtil.format(task.getTriggerTime(), task
                            .isOnlyDay() ? DateUtil.monthDayPattern : DateUtil.monthDayTimePattern));
                }

                // Times not after now get color fk and future times get ad; the finished branch
                // further down recolors the text to ad either way.
                if (DateUtil.isNotAfterNow(task.getTriggerTime()))
                {
                    viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.fk));

                }
                else
                {
                    viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.ad));
                }

            }
            else
            {
                viewHolder.timeText.setVisibility(View.GONE);
            }

            //重复显示
            if (task.getRepeatShowTime() != -1)
            {
                // A repeat show time overrides the trigger-time display just set: visibility, text
                // and color are written again, and the color is always ad.
                viewHolder.timeText.setVisibility(View.VISIBLE);
                if (DateUtil.isToday(task.getRepeatShowTime()))
                {
                    if (task.isOnlyDay())
                    {
                        viewHolder.timeText.setVisibility(View.GONE);

                    }
                    else
                    {
                        viewHolder.timeText.setText(DateUtil.format(task.getTriggerTime(), DateUtil.timePattern));
                    }
                }
                else
                {
                    viewHolder.timeText.setText(DateUtil.format(task.getRepeatShowTime(), DateUtil.datePattern));
                }

                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.ad));
            }


            // The repeat icon needs both a repeat condition and a repeat type above 0; a null
            // condition or type 0 hides it.
            if (task.getRepeatCondition() != null && task.getRepeatCondition().getRepeatType() > 0)
            {
                viewHolder.repeatIcon.setVisibility(View.VISIBLE);

            }
            else
            {
                viewHolder.repeatIcon.setVisibility(View.GONE);
            }
            if (task.getSubTaskList() != null && task.getSubTaskList().size() > 0)
            {
                viewHolder.subTaskIcon.setVisibility(View.VISIBLE);

            }
            else
            {
                viewHolder.subTaskIcon.setVisibility(View.GONE);
            }

            // A finished task gets a selected checkbox and ad for both title and time. An
            // unfinished one recolors only the title, leaving the time color from the branches
            // above.
            if (task.isFinish())
            {
                viewHolder.checkBox.setSelected(true);
                viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.ad));
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.ad));
            }
            else
            {
                viewHolder.checkBox.setSelected(false);
                viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.c5));
            }

            // The task's current index is looked up on click, so a row moved after binding
            // reports where it is now.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        int indexInList = items.indexOf(task);
                        if (indexInList != -1)
                        {
                            // Passes the requested new state, the opposite of the current one; the
                            // bean itself is not changed here, and updating it is left to the
                            // listener.
                            listener.onFinishChanged(indexInList, !task.isFinish());
                        }
                    }
                }
            });

            // Finished priority tasks get image j0 and all others fj; the selected state below
            // then follows the priority flag.
            if (task.isFinish() && task.isPriority())
            {
                viewHolder.priorityIcon.setImageResource(R.drawable.j0);
            }
            else
            {
                viewHolder.priorityIcon.setImageResource(R.drawable.fj);
            }

            if (task.isPriority())
            {
                viewHolder.priorityIcon.setSelected(true);
            }
            else
            {
                viewHolder.priorityIcon.setSelected(false);
            }


            viewHolder.priorityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Priority is flipped on the bean and the icon updated in place without a
                        // rebind, before the listener is told. With no listener set, the tap
                        // changes nothing.
                        task.setPriority(!task.isPriority());

                        if (task.isPriority())
                        {
                            viewHolder.priorityIcon.setSelected(true);
                        }
                        else
                        {
                            viewHolder.priorityIcon.setSelected(false);
                        }

                        int indexInList = items.indexOf(task);
                        if (indexInList != -1) {
                            listener.onPriorityChanged(indexInList, task.isPriority());
                        }
                    }
                }
            });


            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTaskClick(task);
                    }
                }
            });

            // Must run after every visibility decision above. If the time text and all three
            // status icons are GONE the title gets top padding d_, otherwise d6.
            if (viewHolder.timeText.getVisibility() == View.GONE
                    && viewHolder.reminderIcon.getVisibility() == View.GONE
                    && viewHolder.repeatIcon.getVisibility() == View.GONE
                    && viewHolder.subTaskIcon.getVisibility() == View.GONE) {
                viewHolder.titleText.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.d_), 0, 0);

            } else {
                viewHolder.titleText.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.d6), 0, 0);

            }


            // Stores the finish state on the row view as a Boolean tag.
            holder.itemView.setTag(task.isFinish());

            // Reads the title text and size after they were set above, so the slide view gets the
            // values this bind just applied.
            viewHolder.slideView.setTask(task, task.isFinish(), viewHolder.titleText.getText().toString(), viewHolder.titleText.getTextSize());
            viewHolder.slideView.setOnSlideTaskFinishListener(new SlideView.OnSlideTaskFinishListener() {
                @Override
                public void onSlideFinish(boolean isFinish, TaskBean taskData) {
                    if (TaskAdapter.this.listener != null) {

                        // The requested state is computed from the bean's finish flag, not from
                        // the isFinish argument; tasks no longer in the list are ignored.
                        int indexInList = TaskAdapter.this.getItems().indexOf(taskData);
                        if (indexInList != -1) {
                            TaskAdapter.this.listener.onFinishChanged(indexInList, !taskData.isFinish());
                        }
                    }
                }

                @Override
                public void onFinishToggle(TaskBean taskData) {
                    // The state is read before the listener runs, so the request is the opposite
                    // of the state at the moment of the toggle.
                    boolean isFinish = taskData.isFinish();
                    if (TaskAdapter.this.listener != null) {
                        int indexInList = TaskAdapter.this.getItems().indexOf(taskData);
                        if (indexInList != -1) {
                            TaskAdapter.this.listener.onFinishChanged(indexInList, !isFinish);
                        }
                    }
                }

                @Override
                public void onTaskClick(final TaskBean taskData) {

                    if (TaskAdapter.this.listener != null) {
                        // Unlike the row click, this forwards the click only when the task is
                        // still in the list.
                        int indexInList = TaskAdapter.this.getItems().indexOf(taskData);
                        if (indexInList != -1) {
                            TaskAdapter.this.listener.onTaskClick(taskData);
                        }
                    }
                }
            });
        }
        else if (holder instanceof ClearHolder)
        {
            ClearHolder viewHolder = (ClearHolder) holder;

            // Hidden by default, so a recycled footer does not keep a visible link from an earlier
            // bind; INVISIBLE keeps its space in the layout.
            viewHolder.clearButton.setVisibility(View.INVISIBLE);
            if (showClear)
            {
                //有已经完成的任务才显示清除
                if (SyncHelper.getInstance().getFinishedTasks().size() > 0)
                {
                    viewHolder.clearButton.setVisibility(View.VISIBLE);
                    viewHolder.clearButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onClearCompleted();
                            }
                        }
                    });
                }
            }
        }
        else if (holder instanceof MessageHolder)
        {
            MessageHolder viewHolder = (MessageHolder) holder;
            // Message rows hold their display text directly as the String entry.
            String string = (String) items.get(position);
            viewHolder.messageText.setText(string);
        }
        else
        {
            // Covers typeTodayDone and typeAllDone. The flag picks title bq or bp and tells
            // onToggleSection which section was tapped.
            final ToggleHolder viewHolder = (ToggleHolder) holder;
            final boolean todayComplete = getItemViewType(position) == typeTodayDone;
            viewHolder.title.setText(todayComplete ? R.string.bq : R.string.bp);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onToggleSection(todayComplete);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list and redraws every row, footer included.
     */
    public void updateItems(List<Object> items) {
        replaceItems(items);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        if (i == typeTask)
        {
            return new TaskHolder(LayoutInflater.from(context).inflate(R.layout.cg, viewGroup, false));
        }
        else if (i == typeFooter)
        {
            return new ClearHolder(LayoutInflater.from(context).inflate(R.layout.ep, viewGroup, false));
        }
        else if (i == typeText)
        {
            return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.eu, viewGroup, false));
        }
        else
        {
            return new ToggleHolder(LayoutInflater.from(context).inflate(R.layout.es, viewGroup, false));
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Checked before items.get, which would throw at this index. Example: with 3 entries the
        // count is 4, and position 3 is the footer.
        if (position == items.size())
        {
            return typeFooter;
        }
        if (items.get(position) instanceof TaskBean)
        {
            return typeTask;
        }
        // Two marker strings become section toggles; every other string is shown as a message.
        final String key = (String) items.get(position);
        if ("task_today_all_completed".equals(key))
        {
            return typeTodayDone;
        }
        if ("task_all_completed".equals(key))
        {
            return typeAllDone;
        }
        return typeText;
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the footer, so an empty list still shows the footer alone, with a
        // count of 1.
        return items.size() + 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        // Exchanges only the two entries. When each drag callback moves one row to its neighbor,
        // repeated swaps carry it step by step; returning true accepts the move.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public boolean isTopPosition(int currentPosition)
    {
        // True only for positions 0 and 2.
        return currentPosition == 0 || currentPosition == 2;
    }

    /**
     * Positions passed to onFinishChanged come from indexOf on the current list.
     */
    public interface TaskListener
    {
        void onTaskClick(TaskBean task);

        void onFinishChanged(int position, boolean checked);

        void onPriorityChanged(int position, boolean checked);

        void onClearCompleted();

        void onToggleSection(boolean completed);
    }

    /**
     * Holds one task row's views, looked up once per inflated row.
     */
    public static class TaskHolder extends BaseViewHolder
    {
        public ConstraintLayout itemLayout;
        public TextView timeText;
        public TextView titleText;
        public ImageView checkBox;
        public ImageView subTaskIcon;
        public ImageView repeatIcon;
        public ImageView reminderIcon;
        public ImageView priorityIcon;
        public SlideView slideView;

        public TaskHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.s7);
            checkBox = view.findViewById(R.id.s1);
            titleText = view.findViewById(R.id.t1);
            slideView = view.findViewById(R.id.q4);
            priorityIcon = view.findViewById(R.id.sx);
            timeText = view.findViewById(R.id.t2);
            reminderIcon = view.findViewById(R.id.s2);
            subTaskIcon = view.findViewById(R.id.t0);
            repeatIcon = view.findViewById(R.id.sy);
            ImageView attachmentIcon = view.findViewById(R.id.sn);
            ImageView locationIcon = view.findViewById(R.id.sf);
        }
    }

    /**
     * The footer row; its link's visibility and click handler are set on each bind.
     */
    public static class ClearHolder extends BaseViewHolder
    {
        public TextView clearButton;

        public ClearHolder(View view) {
            super(view);
            clearButton = view.findViewById(R.id.bk);
        }
    }

    /**
     * A text-only row that shows the String entry as it is.
     */
    public static class MessageHolder extends BaseViewHolder
    {
        public TextView messageText;

        public MessageHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.sv);
        }
    }

    /**
     * The section toggle row; taps on its icon are reported through onToggleSection.
     */
    public static class ToggleHolder extends BaseViewHolder
    {
        public ImageView icon;
        public TextView title;

        public ToggleHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.s4);
            title = view.findViewById(R.id.s6);
        }
    }
}
