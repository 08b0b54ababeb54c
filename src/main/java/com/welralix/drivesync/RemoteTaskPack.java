/*
 * Describes one zipped pack of tasks: its id, the drive id of its zip, a finished count and the
 * RemoteTaskInfo entries it contains, as a Parcelable. Both plain constructors start with an empty
 * list, so taskInfoList is non-null unless setTaskInfoList is given null or a parcel carried a
 * null list.
 */
package com.welralix.drivesync;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务压缩包
 */
public class RemoteTaskPack implements Parcelable {

    public String packId;
    public List<RemoteTaskInfo> taskInfoList;
    public String zipDriveId;
    public int finishedCount;

    public RemoteTaskPack(String packId) {
        // The list is created before the id is set, so the pack is usable even when packId is
        // null.
        taskInfoList = new ArrayList<>();
        setPackId(packId);
    }

    public RemoteTaskPack() {
        taskInfoList = new ArrayList<>();
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public String getPackId() {
        return packId;
    }

    /**
     * Returns the list itself and not a copy, so callers that add entries change this pack.
     */
    public List<RemoteTaskInfo> getTaskInfoList() {
        return this.taskInfoList;
    }

    public String getZipDriveId() {
        return zipDriveId;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    /**
     * The list is stored by reference and not copied.
     */
    public void setTaskInfoList(List<RemoteTaskInfo> taskInfoList) {
        this.taskInfoList = taskInfoList;
    }

    public void setZipDriveId(String zipDriveId) {
        this.zipDriveId = zipDriveId;
    }

    @Override
    public String toString() {
        return "RemoteTaskPack{" +
                "packId='" + packId + '\'' +
                ", zipDriveId='" + zipDriveId + '\'' +
                ", finishedCount=" + finishedCount +
                ", taskInfoList=" + taskInfoList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Save the {@link RemoteTaskPack} object to a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packId);
        // writeTypedList writes the count and then each RemoteTaskInfo through its own
        // writeToParcel; a null list is written as -1 and read back as null. The Parcel
        // constructor reverses this with createTypedArrayList, and its four reads must keep this
        // order.
        dest.writeTypedList(taskInfoList);
        dest.writeString(zipDriveId);
        dest.writeInt(finishedCount);
    }

    public RemoteTaskPack(Parcel in) {
        packId = in.readString();
        taskInfoList = in.createTypedArrayList(RemoteTaskInfo.CREATOR);
        zipDriveId = in.readString();
        finishedCount = in.readInt();
    }

    public static final Creator<RemoteTaskPack> CREATOR = new Creator<RemoteTaskPack>() {
        public RemoteTaskPack createFromParcel(Parcel source) {
            return new RemoteTaskPack(source);
        }

        public RemoteTaskPack[] newArray(int size) {
            return new RemoteTaskPack[size];
        }
    };
}
