/*
 * Holds one checklist item of a task: its text and a done flag. It is saved through LitePal and
 * passed between components as a Parcelable whose form carries only those two values.
 */
package com.welralix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 子任务实体
 */
public class SubTask extends LitePalBeanBase implements Cloneable, Parcelable {

    /**
     * 子任务文本
     */
    public String subTaskText;
    /**
     * 子任务是否完成
     */
    public boolean isSubTaskFinish;

    public SubTask() {
    }

    public SubTask(String subTaskText) {
        this.subTaskText = subTaskText;
    }

    public String getSubTaskText() {
        return subTaskText;
    }


    public boolean isSubTaskFinish() {
        return isSubTaskFinish;
    }


    public void setSubTaskFinish(boolean subTaskFinish) {
        isSubTaskFinish = subTaskFinish;
    }

    public void setSubTaskText(String subTaskText) {
        this.subTaskText = subTaskText;
    }

    /**
     * Cloneable 浅拷贝
     */
    @Override
    public SubTask clone() {
        // The copy shares the same subTaskText reference and also gets the inherited id, because
        // Object.clone copies every field. On CloneNotSupportedException it prints the error and
        // returns null.
        SubTask o = null;
        try {
            o = (SubTask) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

    @Override
    public String toString() {
        return "SubTask{" +
                "subTaskText='" + subTaskText + '\'' +
                ", isSubTaskFinish=" + isSubTaskFinish +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the text first, then the flag as a byte; the Parcel constructor reads them back
        // in this same order.
        dest.writeString(this.subTaskText);
        dest.writeByte(this.isSubTaskFinish ? (byte) 1 : (byte) 0);
    }

    /**
     * The rebuilt item has no database id because the parcel does not carry one. Any nonzero byte
     * reads as finished.
     */
    public SubTask(Parcel in) {
        this.subTaskText = in.readString();
        this.isSubTaskFinish = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SubTask> CREATOR = new Parcelable.Creator<SubTask>() {
        @Override
        public SubTask createFromParcel(Parcel source) {
            return new SubTask(source);
        }

        @Override
        public SubTask[] newArray(int size) {
            return new SubTask[size];
        }
    };

}
