/*
 * Shows a mixed list where TaskBean entries are tasks and all other entries, read as Strings, are
 * section headers; the view type is picked per position with instanceof. Binding a task sets the
 * title, time text and color, the reminder, repeat and subtask icons, and the finish and priority
 * state. It then adjusts padding and bottom margin from what is visible and whether a header
 * follows. Taps on the check box, priority icon and row go to OnTaskActionListener, and drags
 * reorder the list through onItemMove. The adapter keeps its own items list, which hides the base
 * class's field of the same name.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.task.swipe.TaskSwipeCallback;
import app.util2.DateUtil;

import com.welralix.bean.TaskBean;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ClassName : TaskListAdapter
 * Description : Task list with section headers, handling completion toggles, priority taps and item moves.
 */
public class TaskListAdapter extends BaseListAdapter<TaskListAdapter.TaskViewHolder> implements TaskSwipeCallback.OnItemMoveListener {
    /**
     * Holds headers and TaskBeans in display order; BaseListAdapter's getCount and setItems work
     * on the base field, not on this list.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public Context context;
    /**
     * getItemViewType returns one of these two values, and onCreateViewHolder chooses the layout
     * from them.
     */
    public int headerType = 0;
    public int taskType = 1;
    public String headerLabel = "";

    /**
     * Copies the given entries into the adapter's list; later adds or removes on the caller's list
     * don't reach it.
     */
    public TaskListAdapter(Context context, List<Object> items, String headerLabel) {
        this.context = context;
        this.headerLabel = headerLabel;
        items.size();
        this.items.clear();
        this.items.addAll(items);
    }

    public static class HeaderViewHolder extends BaseViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.dv);
            iconView = itemView.findViewById(R.id.ds);
        }
    }

    public static class TaskViewHolder extends BaseViewHolder {
        public TextView titleView;
        public ImageView checkBox;
        public ImageView priorityIcon;
        public TextView timeView;
        public ImageView reminderIcon;
        public ImageView subTaskIcon;
        public ImageView repeatIcon;
        public ConstraintLayout container;

        public TaskViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.s7);
            checkBox = itemView.findViewById(R.id.s1);
            titleView = itemView.findViewById(R.id.t1);
            priorityIcon = itemView.findViewById(R.id.sx);
            timeView = itemView.findViewById(R.id.t2);
            reminderIcon = itemView.findViewById(R.id.s2);
            subTaskIcon = itemView.findViewById(R.id.t0);
            repeatIcon = itemView.findViewById(R.id.sy);
            itemView.findViewById(R.id.du);
        }
    }

    /**
     * Any view type other than taskType gets the header layout.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == taskType) {
            return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.ap, viewGroup,
                    false));
        } else {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.aq,
                    viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof TaskViewHolder) {
            // The cast holds because getItemViewType gives taskType exactly for TaskBean entries.
            TaskBean task = (TaskBean) items.get(position);
            TaskViewHolder holder = (TaskViewHolder) viewHolder;
            holder.titleView.setText(task.getTitle());
            holder.reminderIcon.setVisibility(task.isReminded() ? View.VISIBLE : View.GONE);

            // A trigger time of -1 means none is set, so the time text is hidden.
            if (task.getTriggerTime() != -1) {
                holder.timeView.setVisibility(View.VISIBLE);

                // Today: hidden for day-only tasks, else formatted with timePattern. Other days:
                // monthDayPattern for day-only tasks, monthDayTimePattern otherwise.
                if (DateUtil.isToday(task.getTriggerTime())) {
                    if (task.isOnlyDay()) {
                        holder.timeView.setVisibility(View.GONE);
                    } else {
                        holder.timeView.setText(DateUtil.format(task.getTriggerTime(),
                                DateUtil.timePattern));
                    }
                } else {
                    holder.timeView.setText(DateUtil.format(task.getTriggerTime(),
                            task.isOnlyDay() ? DateUtil.monthDayPattern : DateUtil.monthDayTimePattern));
                }

                // Times not after now use color fk; later ones use ad.
                if (DateUtil.isNotAfterNow(task.getTriggerTime())) {
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.fk));
                } else {
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.ad));
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }

            // A repeat show time takes over the time view after the trigger-time block, overriding
            // its visibility and always setting color ad.
            if (task.getRepeatShowTime() != -1) {
                holder.timeView.setVisibility(View.VISIBLE);

                if (DateUtil.isToday(task.getRepeatShowTime())) {
                    if (task.isOnlyDay()) {
                        holder.timeView.setVisibility(View.GONE);
                    } else {
                        holder.timeView.setText(DateUtil.format(task.getTriggerTime(),
                                DateUtil.timePattern));
                    }
                } else {
                    // On days other than today, the repeat show time is formatted with
                    // datePattern.
                    holder.timeView.setText(DateUtil.format(task.getRepeatShowTime(),
                            DateUtil.datePattern));
                }

                holder.timeView.setTextColor(context.getResources().getColor(R.color.ad));
            }

            // The repeat icon shows only for a repeat condition with a type above 0; the subtask
            // icon shows only for a non-empty list.
            holder.repeatIcon.setVisibility(task.getRepeatCondition() != null && task.getRepeatCondition().getRepeatType() > 0 ? View.VISIBLE : View.GONE);
            holder.subTaskIcon.setVisibility(task.getSubTaskList() != null && task.getSubTaskList().size() > 0 ? View.VISIBLE : View.GONE);

            // A finished task grays the title and time and strikes the title; the open branch
            // keeps the time color chosen above.
            if (task.isFinish()) {
                holder.checkBox.setSelected(true);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.ad));
                holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.timeView.setTextColor(context.getResources().getColor(R.color.ad));
            } else {
                holder.checkBox.setSelected(false);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.c5));
                holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the opposite of the current finish state; the adapter itself
                        // doesn't change the task.
                        listener.onFinishChanged(position, !task.isFinish());
                    }
                }
            });
            // Finished priority tasks use icon j0 and all others fj; the selected state, set
            // below, marks priority in either case.
            if (task.isFinish() && task.isPriority()) {
                holder.priorityIcon.setImageResource(R.drawable.j0);
            } else {
                holder.priorityIcon.setImageResource(R.drawable.fj);
            }

            if (task.isPriority()) {
                holder.priorityIcon.setSelected(true);
            } else {
                holder.priorityIcon.setSelected(false);
            }
            holder.priorityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Flips priority on the task object before reporting it, and only when a
                        // listener is set. No rebind happens here, so the icon's state changes on
                        // the next bind.
                        task.setPriority(!task.isPriority());
                        listener.onPriorityChanged(position, task.isPriority());
                    }
                }
            });

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTaskClick(task);
                    }
                }
            });

            // Checks visibilities set earlier in this bind, so it must stay after them. With no
            // time and no icons the title gets padding d_, otherwise d6.
            if (holder.timeView.getVisibility() == View.GONE &&
                    holder.reminderIcon.getVisibility() == View.GONE &&
                    holder.repeatIcon.getVisibility() == View.GONE &&
                    holder.subTaskIcon.getVisibility() == View.GONE) {
                holder.titleView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.d_), 0, 0);
            } else {
                holder.titleView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.d6), 0, 0);
            }

            boolean isNeedHeader = false;
            // Example: for ["Today", A, B, "Later", C], B is followed by a header and gets margin
            // da. A and C get dc, since C has no next entry.
            if (position + 1 < items.size() && !(items.get(position + 1) instanceof TaskBean)) {
                isNeedHeader = true;
            }

            // The cast requires the container's parent to be a LinearLayout; the margin is written
            // into the existing params object.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(isNeedHeader ? R.dimen.da : R.dimen.dc);
            // Stores the finish state as a Boolean tag on the row view.
            holder.itemView.setTag(task.isFinish());

        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // Anything other than a TaskBean reaches this cast, so header entries must be Strings.
            String headerText = (String) items.get(position);
            headerViewHolder.titleView.setText(headerText);
            // The header at position 0 gets icon d2; every other header gets d1.
            headerViewHolder.iconView.setImageResource(position == 0 ? R.drawable.d2 :
                    R.drawable.d1);
            headerLabel.equals(headerText);

        }
        // Only the final entry gets bottom padding ji; the others are reset to 0 because holders
        // are reused.
        viewHolder.itemView.setPadding(0, 0, 0, position == items.size() - 1 ?
                context.getResources().getDimensionPixelSize(R.dimen.ji) : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Read at tap time, so it can be set after binding. With none set, all three taps do nothing,
     * including the priority toggle.
     */
    public OnTaskActionListener listener;

    public void setListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    public interface OnTaskActionListener {
        void onFinishChanged(int position, boolean isFinish);

        void onPriorityChanged(int position, boolean isPriority);

        void onTaskClick(TaskBean b);

        void onItemChanged(Object item);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Copies the new entries into items. The argument must not be null.
     */
    public void replaceItems(List<Object> newItems) {
        newItems.size();
        // Passing the list returned by getItems clears it before addAll, leaving the adapter
        // empty.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Headers are swapped like tasks, so a drag past a header moves it; a swap equals a move
        // only between neighbouring positions.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-TaskBean entry is treated as a header, matching the cast in onBindViewHolder.
        return items.get(position) instanceof TaskBean ? taskType : headerType;
    }
}
