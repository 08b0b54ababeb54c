/*
 * Groups a diary entry's title text, time text and mood, and carries them through a Parcel in that
 * fixed order. DiaryEntry reads titleText when it builds plain, share and export text.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class DiaryTitle implements Parcelable {

    public DiaryBodyText titleText;
    public DiaryBodyText timeText;
    public MoodEntry moodEntry;

    public DiaryTitle(){
        super();
    }

    /**
     * Read order must match writeToParcel: title text, time text, then mood.
     */
    public DiaryTitle(Parcel in) {
        titleText = in.readParcelable(DiaryBodyText.class.getClassLoader());
        timeText = in.readParcelable(DiaryBodyText.class.getClassLoader());
        moodEntry = in.readParcelable(MoodEntry.class.getClassLoader());
    }

    public static final Creator<DiaryTitle> CREATOR = new Creator<DiaryTitle>() {
        @Override
        public DiaryTitle createFromParcel(Parcel in) {
            return new DiaryTitle(in);
        }

        @Override
        public DiaryTitle[] newArray(int size) {
            return new DiaryTitle[size];
        }
    };

    /**
     * Copies the three references only, so the new title shares its DiaryBodyText and MoodEntry
     * objects with the source. A change made through one title is seen through the other.
     */
    public DiaryTitle(DiaryTitle diaryTitle){
        this.titleText = diaryTitle.titleText;
        this.timeText = diaryTitle.timeText;
        this.moodEntry = diaryTitle.moodEntry;
    }

    public DiaryBodyText getTitleText() {
        return titleText;
    }

    public void setTitleText(DiaryBodyText titleText) {
        this.titleText = titleText;
    }

    public DiaryBodyText getTimeText() {
        return timeText;
    }

    public void setTimeText(DiaryBodyText timeText) {
        this.timeText = timeText;
    }

    public MoodEntry getMoodEntry() {
        return moodEntry;
    }

    public void setMoodEntry(MoodEntry moodEntry) {
        this.moodEntry = moodEntry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(titleText,flags);
        dest.writeParcelable(timeText,flags);
        dest.writeParcelable(moodEntry,flags);
    }
}
