/*
 * Holds how a task repeats: a type from the TYPE_* constants, an interval count and a workday-only
 * flag, saved through LitePal and passed as a Parcelable. The no-argument constructor leaves
 * repeatType at -1, which matches no TYPE_* value, while clearData brings it back to TYPE_NONE.
 * Both clone and the parcel form carry the three values, but the parcel leaves out the database
 * id.
 */
package com.welralix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 重复设置实体
 */
public class RepeatCondition extends LitePalBeanBase implements Cloneable, Parcelable {
    /**
     * 任务不循环
     */
    public static final int TYPE_NONE = 0;
    /**
     * 每天循环任务
     */
    public static final int TYPE_DAILY = 1;
    /**
     * 每周循环任务
     */
    public static final int TYPE_WEEKLY = 2;
    /**
     * 每月循环任务
     */
    public static final int TYPE_MONTHLY = 3;
    /**
     * 每年循环任务
     */
    public static final int TYPE_YEARLY = 4;
    /**
     * 重复类型
     * 0 不重复
     * 1 天重复
     * 2 周重复
     * 3 月重复
     * 4 年重复
     */
    public int repeatType = TYPE_NONE;
    /**
     * 重复间隔
     */
    public int intervalCount = 1;
    /**
     * 是否仅工作日执行
     */
    public boolean onlyWorkDay;

    /**
     * Field initializers run before this body, so repeatType is first TYPE_NONE and is then
     * overwritten with -1. It stays -1 until setRepeatType or clearData assigns a real type.
     */
    public RepeatCondition() {
        this.repeatType = -1;
        this.intervalCount = 1;
    }

    public void clearData() {
        this.repeatType = TYPE_NONE;
        this.intervalCount = 1;
        this.onlyWorkDay = false;
    }

    public int getIntervalCount() {
        return intervalCount;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public boolean isOnlyWorkDay() {
        return onlyWorkDay;
    }

    public void setIntervalCount(int intervalCount) {
        this.intervalCount = intervalCount;
    }

    public void setOnlyWorkDay(boolean onlyWorkDay) {
        this.onlyWorkDay = onlyWorkDay;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * The field initializers still apply here, so intervalCount is 1 and onlyWorkDay is false.
     */
    public RepeatCondition(int repeatType) {
        this.repeatType = repeatType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.repeatType);
        dest.writeInt(this.intervalCount);
        // The flag travels as one byte, 1 or 0, and the reader below treats any nonzero byte as
        // true.
        dest.writeByte(this.onlyWorkDay ? (byte) 1 : (byte) 0);
    }

    public RepeatCondition(Parcel in) {
        this.repeatType = in.readInt();
        this.intervalCount = in.readInt();
        this.onlyWorkDay = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RepeatCondition> CREATOR = new Parcelable.Creator<RepeatCondition>() {
        @Override
        public RepeatCondition createFromParcel(Parcel source) {
            return new RepeatCondition(source);
        }

        @Override
        public RepeatCondition[] newArray(int size) {
            return new RepeatCondition[size];
        }
    };

    @Override
    public RepeatCondition clone() {
        // Object.clone copies every field, including the inherited id. If
        // CloneNotSupportedException is caught, the exception text is printed and null is
        // returned.
        RepeatCondition o = null;
        try {
            o = (RepeatCondition) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }
}
