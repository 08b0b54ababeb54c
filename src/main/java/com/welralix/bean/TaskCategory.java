/*
 * Represents a named task category, saved through LitePal under a unique, non-null name and passed
 * between components as a Parcelable. Equality and hashing use the name alone, so two categories
 * with the same name match whatever their id, order or visibility. The in-memory task list is not
 * part of the parcel, so a category rebuilt from one starts with an empty list.
 */
package com.welralix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.annotation.Column;

/**
 * 任务分类bean
 */
public class TaskCategory extends LitePalBeanBase implements Parcelable {
    /**
     * 任务分类名称
     */
    @Column(nullable = false, unique = true)
    public String categoryName;
    /**
     * 任务分类排序
     */
    public int index;

    /**
     * 任务自定义排序
     */
    public String sortOrder;
    /**
     * 分类下的任务列表
     */
    transient public List<TaskBean> taskBeanList = new ArrayList<>();
    /**
     * 是否隐藏任务分类
     */
    public boolean isHide;
    /**
     * 分类置顶排序索引
     */
    public int categorySortOrder;


    /**
     * taskBeanList starts as an empty list in every constructor, so getTaskBeanList is non-null
     * unless setTaskBeanList is given null.
     */
    public TaskCategory() {
    }

    public TaskCategory(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategorySortOrder() {
        return categorySortOrder;
    }

    public int getIndex() {
        return index;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public List<TaskBean> getTaskBeanList() {
        return taskBeanList;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategorySortOrder(int categorySortOrder) {
        this.categorySortOrder = categorySortOrder;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Stores the caller's list reference, so later changes through either side are shared.
     */
    public void setTaskBeanList(List<TaskBean> taskBeanList) {
        this.taskBeanList = taskBeanList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TaskCategory.class != o.getClass()) return false;
        TaskCategory that = (TaskCategory) o;
        // Only categoryName is compared, and two null names count as equal through Objects.equals.
        return Objects.equals(categoryName, that.categoryName);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null name, which keeps it consistent with equals.
        return Objects.hashCode(categoryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five fields in the order the Parcel constructor reads them; neither the database
        // id nor taskBeanList is included.
        dest.writeString(this.categoryName);
        dest.writeInt(this.index);
        dest.writeString(this.sortOrder);
        dest.writeByte(this.isHide ? (byte) 1 : (byte) 0);
        dest.writeInt(this.categorySortOrder);
    }

    public TaskCategory(Parcel in) {
        this.categoryName = in.readString();
        this.index = in.readInt();
        this.sortOrder = in.readString();
        this.isHide = in.readByte() != 0;
        this.categorySortOrder = in.readInt();
    }

    public static final Parcelable.Creator<TaskCategory> CREATOR = new Parcelable.Creator<TaskCategory>() {
        @Override
        public TaskCategory createFromParcel(Parcel source) {
            return new TaskCategory(source);
        }

        @Override
        public TaskCategory[] newArray(int size) {
            return new TaskCategory[size];
        }
    };
}
