/*
 * Holds the working state of syncing one RemoteTaskPack: the local and downloaded zip files, a
 * status code, whether a download is needed, matched task pairs, new tasks, the merged result and
 * the id of the new zip. All state lives in public fields with getters and setters, and the object
 * is Parcelable. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.welralix.drivesync;

import android.os.Parcel;
import android.os.Parcelable;

import app.restore.RemoteTaskPair;

import com.welralix.bean.TaskBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncMission implements Parcelable {

    /**
     * These are the codes for the status field, which starts at 0, matching none of them, until it
     * is set.
     */
    public static final int WAIT = 1;
    public static final int RUNNING = 2;
    public static final int SUCCESS = 3;
    public static final int FAIL = 4;

    public RemoteTaskPack remoteTaskPack;

    public File localZipFile;

    public int status;

    // 是否需要下载本地没有的zip包
    public boolean needDownload = false;

    /**
     * Rebuilt from a parcel through readList, so its element type is checked only at runtime.
     */
    public List<RemoteTaskPair> taskRelateList;

    // 之前没有的新任务
    public List<TaskBean> newTaskList;

    // 最终的同步结果
    public ArrayList<TaskBean> resultTaskBeanList;

    // 新zip包在GoogleDrive的ID
    public String newZipDriveId;

    // 下载的zip包文件
    public File downZipFile;

    public SyncMission() {
    }

    public File getDownZipFile() {
        return downZipFile;
    }

    public File getLocalZipFile() {
        return localZipFile;
    }

    public List<TaskBean> getNewTaskList() {
        return newTaskList;
    }

    public String getNewZipDriveId() {
        return newZipDriveId;
    }

    public RemoteTaskPack getRemoteTaskPack() {
        return remoteTaskPack;
    }

    public ArrayList<TaskBean> getResultTaskBeanList() {
        return resultTaskBeanList;
    }

    public int getStatus() {
        return status;
    }

    public List<RemoteTaskPair> getTaskRelateList() {
        return taskRelateList;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setDownZipFile(File downZipFile) {
        this.downZipFile = downZipFile;
    }

    public void setLocalZipFile(File localZipFile) {
        this.localZipFile = localZipFile;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public void setNewTaskList(List<TaskBean> newTaskList) {
        this.newTaskList = newTaskList;
    }

    public void setNewZipDriveId(String newZipDriveId) {
        this.newZipDriveId = newZipDriveId;
    }

    public void setRemoteTaskPack(RemoteTaskPack remoteTaskPack) {
        this.remoteTaskPack = remoteTaskPack;
    }

    public void setResultTaskBeanList(ArrayList<TaskBean> resultTaskBeanList) {
        this.resultTaskBeanList = resultTaskBeanList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskRelateList(List<RemoteTaskPair> taskRelateList) {
        this.taskRelateList = taskRelateList;
    }

    @Override
    public String toString() {
        return "SyncMission{" +
                "remoteTaskPack=" + remoteTaskPack +
                ", localZipFile=" + localZipFile +
                ", downZipFile=" + downZipFile +
                ", status=" + status +
                ", needDownload=" + needDownload +
                ", taskRelateList=" + taskRelateList +
                ", newTaskList=" + newTaskList +
                ", resultTaskBeanList=" + resultTaskBeanList +
                ", newZipDriveId='" + newZipDriveId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Save the {@link SyncMission} object to a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the pack's own fields, so a null pack is
        // read back as null.
        dest.writeParcelable(remoteTaskPack, flags);
        // File is Serializable, so both paths travel through Java serialization, and a null file
        // is read back as null.
        dest.writeSerializable(localZipFile);
        dest.writeSerializable(downZipFile);
        dest.writeInt(status);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(needDownload ? (byte) 1 : (byte) 0);
        // writeList writes each element with its own type tag. Reading it back needs RemoteTaskPair's class
        // loader, which the constructor passes in.
        dest.writeList(taskRelateList);
        // Both TaskBean lists need TaskBean's CREATOR when read back; a null list is written as -1
        // and read back as null.
        dest.writeTypedList(newTaskList);
        dest.writeTypedList(resultTaskBeanList);
    }

    public SyncMission(Parcel in) {
        // The class loader lets the Parcel find RemoteTaskPack by the class name written before
        // its fields.
        remoteTaskPack = in.readParcelable(RemoteTaskPack.class.getClassLoader());
        localZipFile = (File) in.readSerializable();
        downZipFile = (File) in.readSerializable();
        status = in.readInt();
        needDownload = in.readByte() != 0;
        // readList appends into an existing list, so an empty ArrayList is made first. If a null
        // list was written, this field comes back as an empty list and not as null.
        taskRelateList = new ArrayList<>();
        in.readList(taskRelateList, RemoteTaskPair.class.getClassLoader());
        // createTypedArrayList returns an ArrayList, so its result also fits the ArrayList-typed
        // result field on the next line.
        newTaskList = in.createTypedArrayList(TaskBean.CREATOR);
        resultTaskBeanList = in.createTypedArrayList(TaskBean.CREATOR);
    }

    public static final Creator<SyncMission> CREATOR = new Creator<SyncMission>() {
        public SyncMission createFromParcel(Parcel source) {
            return new SyncMission(source);
        }

        public SyncMission[] newArray(int size) {
            return new SyncMission[size];
        }
    };
}
