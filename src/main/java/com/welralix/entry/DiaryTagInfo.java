/*
 * Wraps one tag string for a diary entry and passes it through a Parcel. Equality and hashing are
 * defined on that string, so tags can be compared and deduplicated in collections.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/***
 * 标签内容
 */
public class DiaryTagInfo implements Parcelable {

    public String tag;

    public DiaryTagInfo(){
        super();
    }

    /**
     * Used by DiaryEntry.copyEntry; the new tag holds the same string reference.
     */
    public DiaryTagInfo(DiaryTagInfo diaryTagInfo){
        tag = diaryTagInfo.tag;
    }

    public DiaryTagInfo(String tag){
        this.tag = tag;
    }

    public DiaryTagInfo(Parcel in) {
        tag = in.readString();
    }

    public static final Creator<DiaryTagInfo> CREATOR = new Creator<DiaryTagInfo>() {
        @Override
        public DiaryTagInfo createFromParcel(Parcel in) {
            return new DiaryTagInfo(in);
        }

        @Override
        public DiaryTagInfo[] newArray(int size) {
            return new DiaryTagInfo[size];
        }
    };

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
    }

    /**
     * Two tags are equal when their strings match. A tag whose string is null equals only itself,
     * even against another instance with a null tag.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==this){
            return true;
        }
        if(!(obj instanceof DiaryTagInfo)){
            return false;
        }
        boolean tagEquals = false;
        if(tag!=null){
            tagEquals = tag.equals(((DiaryTagInfo) obj).tag);
        }
        return tagEquals;
    }

    /**
     * Hashes the one field equals compares, so equal tags hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(tag);
    }

    @Override
    public String toString() {
        return "DiaryTagInfo{" +
                "tag='" + tag + '\'' +
                '}';
    }
}
