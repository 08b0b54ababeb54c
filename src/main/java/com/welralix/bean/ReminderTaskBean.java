/*
 * Carries one reminder for a task between Android components as a Parcelable: the task id, its
 * text, and the reminder and planned times as millisecond values. Only the four-argument
 * constructor normalizes the reminder time; the setters and the parcel constructor store values as
 * given.
 */
package com.welralix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计划提醒任务
 */
public class ReminderTaskBean implements Parcelable {


    public String taskContext;
    /**
     * 提醒时间
     */
    public long reminderTime;
    /**
     * 计划时间
     */
    public long taskTime;

    public long taskId;


    /**
     * Leaves every field at its default: null text and zero for the id and both times.
     */
    public ReminderTaskBean() {
    }

    public ReminderTaskBean(long taskId, String taskContext, long reminderTime, long taskTime) {
        this.taskId = taskId;
        this.taskContext = taskContext;
        // Integer division drops the sub-second part, so 1234567 becomes 1234000; setReminderTime
        // does no such rounding.
        this.reminderTime = reminderTime / 1000 * 1000;
        this.taskTime = taskTime;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public String getTaskContext() {
        return taskContext;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setTaskContext(String taskContext) {
        this.taskContext = taskContext;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    @Override
    public String toString() {
        return "ReminderTaskBean{" +
                "taskContext='" + taskContext + '\'' +
                ", reminderTime=" + reminderTime +
                ", taskTime=" + taskTime +
                ", taskId=" + taskId +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the text, then reminder time, planned time and id. The Parcel constructor must read
     * in this same order or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskContext);
        dest.writeLong(this.reminderTime);
        dest.writeLong(this.taskTime);
        dest.writeLong(this.taskId);
    }

    public ReminderTaskBean(Parcel in) {
        this.taskContext = in.readString();
        this.reminderTime = in.readLong();
        this.taskTime = in.readLong();
        this.taskId = in.readLong();
    }

    /**
     * Android uses this to rebuild instances and arrays from a parcel; the Parcelable contract
     * requires a static field named CREATOR.
     */
    public static final Parcelable.Creator<ReminderTaskBean> CREATOR = new Parcelable.Creator<ReminderTaskBean>() {
        @Override
        public ReminderTaskBean createFromParcel(Parcel source) {
            return new ReminderTaskBean(source);
        }

        @Override
        public ReminderTaskBean[] newArray(int size) {
            return new ReminderTaskBean[size];
        }
    };
}
