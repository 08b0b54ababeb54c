/*
 * Records a task's sync id and last update time, taken from a TaskBean, as a Parcelable entry of a
 * remote task pack. Equality and hashing use only taskId, so two entries for the same task with
 * different update times compare equal, and list or hash-set lookups match by id alone.
 */
package com.welralix.drivesync;

import android.os.Parcel;
import android.os.Parcelable;

import com.welralix.bean.TaskBean;

public class RemoteTaskInfo implements Parcelable {

    public String taskId;

    public long updateTime;

    /**
     * Keys the entry by the task's sync id and copies its update time.
     */
    public RemoteTaskInfo(TaskBean task) {
        this.taskId = task.getSyncId();
        this.updateTime = task.getUpdateTime();
    }

    /**
     * Leaves taskId null and updateTime 0.
     */
    public RemoteTaskInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoteTaskInfo)) return false;
        // An entry whose taskId is null equals no other instance and is equal only to itself,
        // through the identity check above.
        if (this.taskId == null || !this.taskId.equals(((RemoteTaskInfo) o).taskId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and equal ids give equal hashes.
        return taskId != null ? taskId.hashCode() : 0;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "RemoteTaskInfo{" +
                "taskId='" + taskId + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Save the {@link RemoteTaskInfo} object to a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here, a string and then a long, must match the reads in the Parcel
        // constructor.
        dest.writeString(taskId);
        dest.writeLong(updateTime);
    }

    public RemoteTaskInfo(Parcel in) {
        taskId = in.readString();
        updateTime = in.readLong();
    }

    public static final Creator<RemoteTaskInfo> CREATOR = new Creator<RemoteTaskInfo>() {
        public RemoteTaskInfo createFromParcel(Parcel source) {
            return new RemoteTaskInfo(source);
        }

        public RemoteTaskInfo[] newArray(int size) {
            return new RemoteTaskInfo[size];
        }
    };
}
