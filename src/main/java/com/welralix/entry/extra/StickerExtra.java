/*
 * Carries one optional string, appCondition, that Gson reads from JSON and that travels between
 * components as a Parcelable.
 */
package com.welralix.entry.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StickerExtra implements Parcelable {
    /**
     * Gson fills this field from the JSON key "app_condition".
     */
    @SerializedName("app_condition")
    public String appCondition;

    public String getAppCondition() {
        return appCondition;
    }

    public void setAppCondition(String appCondition) {
        this.appCondition = appCondition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appCondition);
    }

    public StickerExtra() {
    }

    public StickerExtra(StickerExtra stickerExtra){
        // Copies the single field; the argument is dereferenced, so it must not be null.
        this.appCondition = stickerExtra.appCondition;
    }

    public StickerExtra(Parcel in) {
        // Reads back the one string that writeToParcel wrote.
        this.appCondition = in.readString();
    }

    /**
     * StickerPack's readParcelable rebuilds this class through this CREATOR.
     */
    public static final Parcelable.Creator<StickerExtra> CREATOR = new Parcelable.Creator<StickerExtra>() {
        @Override
        public StickerExtra createFromParcel(Parcel source) {
            return new StickerExtra(source);
        }

        @Override
        public StickerExtra[] newArray(int size) {
            return new StickerExtra[size];
        }
    };
}
