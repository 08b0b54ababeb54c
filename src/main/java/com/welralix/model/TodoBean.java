/*
 * Holds one to-do record, an items string with an int status, and carries it between Android
 * components as a Parcelable.
 */
package com.welralix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoBean implements Parcelable {

    public int getStatus() {
        return status;
    }

    public String getItems() {
        // Reads as "" when unset, but the field itself stays null, and writeToParcel sends that
        // null as it is.
        return items==null?"":items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int status;

    public String items;

    public TodoBean() {
        
    }
    
    /**
     * Reads items and then status, the same order writeToParcel uses. Changing the order on one
     * side only breaks the round trip.
     */
    public TodoBean(Parcel in) {
        this.items = in.readString();
        this.status = in.readInt();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.items);
        dest.writeInt(this.status);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<TodoBean> CREATOR = new Creator<TodoBean>() {
        @Override
        public TodoBean createFromParcel(Parcel source) {
            return new TodoBean(source);
        }

        @Override
        public TodoBean[] newArray(int size) {
            return new TodoBean[size];
        }
    };
}
