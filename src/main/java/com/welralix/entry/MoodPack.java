/*
 * Groups mood entries under a pack name with premium and checked flags and a proIndex that starts
 * at 1 unless set or unparcelled. Pack names compare case-insensitively, and hashCode folds each
 * character the same way so equal packs hash alike. The entry list is parcelled as a typed list of
 * MoodEntry, between the premium and checked bytes.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MoodPack implements Parcelable
{
    public boolean checked;
    public List<MoodEntry> moodEntryList;
    public String packName;
    /**
     * Stays 1 for packs built with either non-Parcel constructor.
     */
    public int proIndex = 1;
    public boolean premium;
    public static final Parcelable.Creator<MoodPack> CREATOR = new Parcelable.Creator<MoodPack>() {
        @Override
        public MoodPack createFromParcel(Parcel parcel) {
            return new MoodPack(parcel);
        }

        @Override
        public MoodPack[] newArray(int size) {
            return new MoodPack[size];
        }
    };

    public MoodPack() {
    }

    /**
     * Reads in writeToParcel order; createTypedArrayList rebuilds each entry through
     * MoodEntry.CREATOR.
     */
    public MoodPack(Parcel parcel) {
        this.packName = parcel.readString();
        this.proIndex = parcel.readInt();
        this.premium = parcel.readByte() != 0;
        this.moodEntryList = parcel.createTypedArrayList(MoodEntry.CREATOR);
        this.checked = parcel.readByte() != 0;
    }

    public MoodPack(String packName, boolean premium, List<MoodEntry> moodEntryList) {
        this.packName = packName;
        this.premium = premium;
        this.moodEntryList = moodEntryList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MoodPack))
            return false;
        String packName = this.packName;
        // Null names never match, so a pack without a name equals only itself.
        return (packName != null && packName.equalsIgnoreCase(((MoodPack) o).packName));
    }

    @Override
    public int hashCode() {
        String packName = this.packName;
        if (packName == null)
            return 0;
        int h = 0;
        for (int i = 0; i < packName.length(); i++) {
            // Upper- then lower-casing each char mirrors equalsIgnoreCase, so "Ab" and "aB" both
            // give 31*97 + 98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(packName.charAt(i)));
        }
        return h;
    }

    public List<MoodEntry> getMoodEntryList() {
        return this.moodEntryList;
    }

    public String getPackName() {
        return this.packName;
    }

    public int getProIndex() {
        return this.proIndex;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMoodEntryList(List<MoodEntry> moodEntryList) {
        this.moodEntryList = moodEntryList;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setProIndex(int proIndex) {
        this.proIndex = proIndex;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packName);
        parcel.writeInt(this.proIndex);
        parcel.writeByte((byte) (this.premium ? 1 : 0));
        // A null list is written as a -1 count, which createTypedArrayList reads back as null.
        parcel.writeTypedList(this.moodEntryList);
        parcel.writeByte((byte) (this.checked ? 1 : 0));
    }
}
