/*
 * Models one to-do task, saved through LitePal and passed between Android components as a
 * Parcelable. Time fields hold epoch milliseconds, with -1 meaning unset. The copy constructor
 * builds a task with the source id and saves a separate repeat record for it, while clone shares
 * every reference. isOnlyDay infers a whole-day task from a 23:59:59 trigger time. equals and
 * hashCode use every declared field but not the id, so changing a task also changes its hash.
 */
package com.welralix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.litepal.annotation.Column;

/**
 * 任务实体
 */
public class TaskBean extends LitePalBeanBase implements Cloneable, Parcelable {


    /**
     * 不提醒
     */
    public static final int TYPE_REMINDER_NONE = 0;
    /**
     * 提醒一次
     */
    public static final int TYPE_REMINDER_SAME = 1;
    /**
     * 提前五分钟提醒
     */
    public static final int TYPE_REMINDER_5 = 2;
    /**
     * 提前10分钟提醒
     */
    public static final int TYPE_REMINDER_10 = 3;
    /**
     * 提前15分钟提醒
     */
    public static final int TYPE_REMINDER_15 = 4;
    /**
     * 提前30分钟提醒
     */
    public static final int TYPE_REMINDER_30 = 5;
    /**
     * 多少分钟提醒
     */
    public static final int TYPE_REMINDER_CUSTOM = 6;


    /**
     * 任务状态：正常状态
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 任务状态：已删除状态
     */
    public static final int STATUS_DELETE = 1;


    /**
     * 任务文本
     */
    @Column(nullable = false)
    public String title;

    /**
     * 任务排序索引 从小到大排
     */
    public int index;
    /**
     * 所属分类
     */
    public TaskCategory category;
    /**
     * 计划完成时间
     */
    public long triggerTime = -1;

    /**
     * 提醒类型，取值见 TYPE_REMINDER_*
     */
    public int reminderType = -1;
    /**
     * 自定义的提醒时间
     */
    public long reminderTime = -1;

    /**
     * 实际的完成时间
     */
    public long finishTime = -1;
    /**
     * 实际的完成时间列表 仅重复任务
     */
    public String finishTimeList = "";

    /**
     * 重复任务每天显示时间
     */
    public long repeatShowTime = -1;
    /**
     * 创建时间
     */
    public long createTime = -1;

    /**
     * 修改时间
     */
    public long updateTime;

    /**
     * Repeat rule, or null when the task has none; the copy constructor and both clear methods
     * check for null before using it.
     */
    public RepeatCondition repeatCondition;

    /**
     * 是否已经完成
     */
    public boolean isFinish;

    /**
     * 是否重要任务
     */
    public boolean isPriority;
    /**
     * 是否当天任务
     */
    public boolean isOnlyDay;

    /**
     * 子任务列表
     */
    public List<SubTask> subTaskList;

    /**
     * 是否置顶归档
     */
    public boolean isAttached;

    /**
     * 排序索引 从小到大排
     */
    public int sortIndex;


    /**
     * 是否重复任务副本
     */
    public boolean isRepeatCopy;

    /**
     * 任务状态
     * 0 正常
     * 1 删除
     */
    public int status;

    public TaskBean() {
        // STATUS_NORMAL is 0, the same as the int default, so a new task starts as not deleted.
        status = STATUS_NORMAL;
    }

    /**
     * Copies the id, title, category reference, trigger and reminder values, finishTimeList and
     * flags. index, finishTime, repeatShowTime, createTime, updateTime, isAttached, sortIndex and
     * status are not copied, so they keep their initial values; createTime, for example, stays -1.
     */
    public TaskBean(TaskBean taskBean) {
        this.status = STATUS_NORMAL;
        setId(taskBean.getId());
        setTitle(taskBean.getTitle());
        setCategory(taskBean.getCategory());
        setTriggerTime(taskBean.getTriggerTime());
        setReminderType(taskBean.getReminderType());
        setReminderTime(taskBean.getReminderTime());
        setFinishTimeList(taskBean.getFinishTimeList());
        setRepeatCopy(taskBean.isRepeatCopy());
        // This task starts unfinished, so passing true makes setFinish stamp finishTime with the
        // current clock instead of copying the source's finishTime.
        setFinish(taskBean.isFinish());
        setPriority(taskBean.isPriority());
        // Calling isOnlyDay() on the source may first set the source's own flag from its trigger
        // time.
        setOnlyDay(taskBean.isOnlyDay());
        // The source rule's values go into a new RepeatCondition that is saved at once, so the
        // copy refers to its own database row rather than the source's. The new rule gets the real
        // type through setRepeatType, replacing the -1 that its constructor leaves.
        RepeatCondition random = taskBean.getRepeatCondition();
        if (random != null) {
            random = random.clone();
            RepeatCondition repeatCondition = new RepeatCondition();
            repeatCondition.setOnlyWorkDay(random.isOnlyWorkDay());
            repeatCondition.setIntervalCount(random.getIntervalCount());
            repeatCondition.setRepeatType(random.getRepeatType());
            repeatCondition.save();
            setRepeatCondition(repeatCondition);
        }
        // The same SubTask objects are saved and placed in a new list, so both tasks hold the same
        // subtask instances.
        if (taskBean.getSubTaskList() != null) {
            List<SubTask> subTaskList = new ArrayList<>();
            for (SubTask subTask : taskBean.getSubTaskList()) {
                subTask.save();
                subTaskList.add(subTask);
            }
            setSubTaskList(subTaskList);
        }

    }

    public TaskCategory getCategory() {
        return category;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getFinishTimeList() {
        return finishTimeList;
    }

    public int getIndex() {
        return index;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public int getReminderType() {
        return reminderType;
    }

    public RepeatCondition getRepeatCondition() {
        return repeatCondition;
    }

    public long getRepeatShowTime() {
        return repeatShowTime;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getStatus() {
        return status;
    }

    public List<SubTask> getSubTaskList() {
        return subTaskList;
    }

    /**
     * Returns createTime as decimal text, so an unset time gives "-1" and tasks created in the
     * same millisecond share one id.
     */
    public String getSyncId() {
        return String.valueOf(this.createTime);
    }

    public String getTitle() {
        return title;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isAttached() {
        return isAttached;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * When the flag is false and a trigger time is set, it is recomputed from local time. A
     * trigger at 23:59:59.500 matches, since milliseconds are ignored, but 23:59:58 does not. Once
     * true, it is returned without rechecking, even if triggerTime changes later.
     */
    public boolean isOnlyDay() {
        if (!isOnlyDay && triggerTime != -1) {
            Date date = new Date(triggerTime);
            if (date.getHours() == 23 && date.getMinutes() == 59 && date.getSeconds() == 59) {
                isOnlyDay = true;
            } else {
                isOnlyDay = false;
            }
        }
        return isOnlyDay;
    }

    public boolean isPriority() {
        return isPriority;
    }


    /**
     * Depends only on reminderTime, not reminderType.
     */
    public boolean isReminded() {
        return reminderTime != -1;
    }

    public boolean isRepeatCopy() {
        return isRepeatCopy;
    }

    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    public void setCategory(TaskCategory category) {
        this.category = category;
    }

    /**
     * Sets both reminder fields back to -1, so isReminded then returns false.
     */
    public void setClearReminderTime() {
        this.reminderType = -1;
        reminderTime = -1;
    }

    /**
     * Clears the day-only flag and resets the repeat rule in place to TYPE_NONE, interval 1.
     * triggerTime and the reminder fields are left alone, and nothing is saved here.
     */
    public void setClearRepeatTime() {
        isOnlyDay = false;
        if (repeatCondition != null) {
            this.repeatCondition.clearData();
        }
    }

    /**
     * Resets the planned time, the reminder and the repeat rule together; finishTime and
     * repeatShowTime are left unchanged.
     */
    public void setClearTime() {
        this.triggerTime = -1;
        this.reminderType = -1;
        this.reminderTime = -1;
        this.isOnlyDay = false;
        if (repeatCondition != null) {
            this.repeatCondition.clearData();
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Only a real change touches finishTime: finishing stamps the current clock and unfinishing
     * sets -1. Passing the current value again keeps the earlier stamp.
     */
    public void setFinish(boolean finish) {
        if (isFinish == finish) {
            return;
        }
        isFinish = finish;
        if (isFinish) {
            finishTime = System.currentTimeMillis();
        } else {
            finishTime = -1;
        }
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFinishTimeList(String finishTimeList) {
        this.finishTimeList = finishTimeList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnlyDay(boolean onlyDay) {
        isOnlyDay = onlyDay;
    }

    public void setPriority(boolean priority) {
        isPriority = priority;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public void setRepeatCondition(RepeatCondition repeatCondition) {
        this.repeatCondition = repeatCondition;
    }

    public void setRepeatCopy(boolean repeatCopy) {
        isRepeatCopy = repeatCopy;
    }

    public void setRepeatShowTime(long repeatShowTime) {
        this.repeatShowTime = repeatShowTime;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTaskList(List<SubTask> subTaskList) {
        this.subTaskList = subTaskList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "TaskBean{" +
                "title='" + title + '\'' +
                ", index=" + index +
                ", category=" + category +
                ", triggerTime=" + triggerTime +
                ", reminderType=" + reminderType +
                ", reminderTime=" + reminderTime +
                ", finishTime=" + finishTime +
                ", finishTimeList='" + finishTimeList + '\'' +
                ", repeatShowTime=" + repeatShowTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", repeatCondition=" + repeatCondition +
                ", isFinish=" + isFinish +
                ", isPriority=" + isPriority +
                ", isOnlyDay=" + isOnlyDay +
                ", subTaskList=" + subTaskList +
                ", isAttached=" + isAttached +
                ", sortIndex=" + sortIndex +
                ", isRepeatCopy=" + isRepeatCopy +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read fields in exactly this order. category and
        // repeatCondition are written through their own Parcelables, which leave out database ids,
        // and the task's own id is not written either.
        dest.writeString(this.title);
        dest.writeInt(this.index);
        dest.writeParcelable(this.category, flags);
        dest.writeLong(this.triggerTime);
        dest.writeInt(this.reminderType);
        dest.writeLong(this.reminderTime);
        dest.writeLong(this.finishTime);
        dest.writeString(this.finishTimeList);
        dest.writeLong(this.repeatShowTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeParcelable(this.repeatCondition, flags);
        dest.writeByte(this.isFinish ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPriority ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOnlyDay ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.subTaskList);
        dest.writeByte(this.isAttached ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortIndex);
        dest.writeByte(this.isRepeatCopy ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
    }

    public TaskBean(Parcel in) {
        // This assignment is overwritten by the status value read last from the parcel.
        this.status = STATUS_NORMAL;
        this.title = in.readString();
        this.index = in.readInt();
        this.category = in.readParcelable(TaskCategory.class.getClassLoader());
        this.triggerTime = in.readLong();
        this.reminderType = in.readInt();
        this.reminderTime = in.readLong();
        this.finishTime = in.readLong();
        this.finishTimeList = in.readString();
        this.repeatShowTime = in.readLong();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.repeatCondition = in.readParcelable(RepeatCondition.class.getClassLoader());
        this.isFinish = in.readByte() != 0;
        this.isPriority = in.readByte() != 0;
        this.isOnlyDay = in.readByte() != 0;
        // Rebuilds each subtask with SubTask.CREATOR; a list written as null comes back as null.
        this.subTaskList = in.createTypedArrayList(SubTask.CREATOR);
        this.isAttached = in.readByte() != 0;
        this.sortIndex = in.readInt();
        this.isRepeatCopy = in.readByte() != 0;
        this.status = in.readInt();
    }

    public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
        @Override
        public TaskBean createFromParcel(Parcel source) {
            return new TaskBean(source);
        }

        @Override
        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };

    /**
     * Cloneable 浅拷贝
     */
    @Override
    public TaskBean clone() {
        // The copy points to the same category, repeatCondition and subTaskList, so editing a
        // subtask through one task changes it in the other; the id is copied too. Returns null if
        // CloneNotSupportedException is caught.
        TaskBean o = null;
        try {
            o = (TaskBean) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison means a subclass instance never equals a TaskBean. Categories
        // are compared by name only, through TaskCategory.equals. isOnlyDay is read as a field
        // here, not through the getter that may update it.
        if (this == o) return true;
        if (o == null || TaskBean.class != o.getClass()) return false;
        TaskBean taskBean = (TaskBean) o;
        return index == taskBean.index &&
                triggerTime == taskBean.triggerTime &&
                reminderType == taskBean.reminderType &&
                reminderTime == taskBean.reminderTime &&
                finishTime == taskBean.finishTime &&
                repeatShowTime == taskBean.repeatShowTime &&
                createTime == taskBean.createTime &&
                updateTime == taskBean.updateTime &&
                isFinish == taskBean.isFinish &&
                isPriority == taskBean.isPriority &&
                isOnlyDay == taskBean.isOnlyDay &&
                isAttached == taskBean.isAttached &&
                sortIndex == taskBean.sortIndex &&
                isRepeatCopy == taskBean.isRepeatCopy &&
                status == taskBean.status &&
                Objects.equals(title, taskBean.title) &&
                Objects.equals(category, taskBean.category) &&
                Objects.equals(finishTimeList, taskBean.finishTimeList) &&
                Objects.equals(repeatCondition, taskBean.repeatCondition) &&
                Objects.equals(subTaskList, taskBean.subTaskList);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so a task kept in a HashSet or used as a map key must
        // not be changed while stored, or lookups will miss it.
        return Objects.hash(title, index, category, triggerTime, reminderType, reminderTime, finishTime, finishTimeList, repeatShowTime, createTime, updateTime, repeatCondition, isFinish, isPriority, isOnlyDay, subTaskList, isAttached, sortIndex, isRepeatCopy, status);
    }
}
