/*
 * Top-level sync configuration: the id of the config file plus the lists of task packs and task
 * categories, carried as a Parcelable. Unlike RemoteTaskPack, the no-argument constructor leaves
 * both lists null until their setters run, so callers must check for null before iterating.
 */
package com.welralix.drivesync;

import android.os.Parcel;
import android.os.Parcelable;

import com.welralix.bean.TaskCategory;

import java.util.List;

/**
 * 总任务同步配置，涵盖所有任务的同步信息
 */
public class SyncConfig implements Parcelable {

    /**
     * Stays null until it is set or read from a parcel.
     */
    public String configFileId;

    // 任务压缩包列表
    public List<RemoteTaskPack> packList;

    // 任务类型列表
    public List<TaskCategory> taskCategories;

    public SyncConfig() {
    }

    public String getConfigFileId() {
        return configFileId;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this config.
     */
    public List<RemoteTaskPack> getPackList() {
        return packList;
    }

    public List<TaskCategory> getTaskCategories() {
        return taskCategories;
    }

    public void setConfigFileId(String configFileId) {
        this.configFileId = configFileId;
    }

    public void setPackList(List<RemoteTaskPack> packList) {
        this.packList = packList;
    }

    public void setTaskCategories(List<TaskCategory> taskCategories) {
        this.taskCategories = taskCategories;
    }

    @Override
    public String toString() {
        return "SyncConfig{" +
                "configFileId='" + configFileId + '\'' +
                ", packList=" + packList +
                ", taskCategories=" + taskCategories +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Save the {@link SyncConfig} object to a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configFileId);
        // Each list is written as a count plus its elements, or as -1 when it is null. Each
        // RemoteTaskPack nests its own RemoteTaskInfo list inside its entry.
        dest.writeTypedList(packList);
        dest.writeTypedList(taskCategories);
    }

    public SyncConfig(Parcel in) {
        configFileId = in.readString();
        packList = in.createTypedArrayList(RemoteTaskPack.CREATOR);
        // Reads must follow the write order exactly: id, packs, then categories, each list rebuilt
        // with its type's CREATOR.
        taskCategories = in.createTypedArrayList(TaskCategory.CREATOR);
    }

    public static final Creator<SyncConfig> CREATOR = new Creator<SyncConfig>() {
        public SyncConfig createFromParcel(Parcel source) {
            return new SyncConfig(source);
        }

        public SyncConfig[] newArray(int size) {
            return new SyncConfig[size];
        }
    };
}
