/*
 * Holds one set of text sizes for diary display and print, chosen by a preset index and carried
 * between Android components as a Parcelable. The int constructor picks a preset: 1000 gives the
 * largest sizes, 1001 the middle ones, and any other value the 1002 sizes, while still storing the
 * index it was given. The copy and Parcel constructors instead take every field from their source,
 * so edited sizes that match no preset survive both. Screen sizes and print-prefixed sizes are
 * kept apart, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class FontHEntry implements Parcelable {
    /**
     * Preset indexes; the int constructor compares against the literals 1000 and 1001 rather than
     * these names, so the two must stay equal.
     */
    public static final int TEXT_H1 = 1000;
    public static final int TEXT_H2 = 1001;
    public static final int TEXT_H3 = 1002;

    /**
     * Screen sizes live in the unprefixed fields and print sizes in the print-prefixed ones; only
     * the 1000 preset gives them equal values.
     */
    public float contentTextSize;
    public float dateDayTextSize;
    public float dateTextSize;
    public int index;
    public float printContentTextSize;
    public float printDateDayTextSize;
    public float printDateTextSize;
    public float printTagTextSize;
    public float printTitleTextSize;
    public float tagTextSize;
    public float titleTextSize;

    /**
     * Rebuilds instances through the Parcel constructor when the platform unmarshals them.
     */
    public static final Creator<FontHEntry> CREATOR = new Creator<FontHEntry>() {
        @Override
        public FontHEntry createFromParcel(Parcel parcel) {
            return new FontHEntry(parcel);
        }

        @Override
        public FontHEntry[] newArray(int size) {
            return new FontHEntry[size];
        }
    };

    /**
     * With no argument the 1002 preset applies: for example title 18 and content 15 on screen, and
     * 16 and 10 in print.
     */
    public FontHEntry() {
        this(TEXT_H3);
    }

    public float getContentTextSize() {
        return this.contentTextSize;
    }

    public float getDateDayTextSize() {
        return this.dateDayTextSize;
    }

    public float getDateTextSize() {
        return this.dateTextSize;
    }

    public int getIndex() {
        return this.index;
    }

    public float getPrintContentTextSize() {
        return this.printContentTextSize;
    }

    public float getPrintDateDayTextSize() {
        return this.printDateDayTextSize;
    }

    public float getPrintDateTextSize() {
        return this.printDateTextSize;
    }

    public float getPrintTagTextSize() {
        return this.printTagTextSize;
    }

    public float getPrintTitleTextSize() {
        return this.printTitleTextSize;
    }

    public float getTagTextSize() {
        return this.tagTextSize;
    }

    public float getTitleTextSize() {
        return this.titleTextSize;
    }

    public void isIndexInvalid() {
    }

    public void setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public void setDateDayTextSize(float dateDayTextSize) {
        this.dateDayTextSize = dateDayTextSize;
    }

    public void setDateTextSize(float dateTextSize) {
        this.dateTextSize = dateTextSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrintContentTextSize(float printContentTextSize) {
        this.printContentTextSize = printContentTextSize;
    }

    public void setPrintDateDayTextSize(float printDateDayTextSize) {
        this.printDateDayTextSize = printDateDayTextSize;
    }

    public void setPrintDateTextSize(float printDateTextSize) {
        this.printDateTextSize = printDateTextSize;
    }

    public void setPrintTagTextSize(float printTagTextSize) {
        this.printTagTextSize = printTagTextSize;
    }

    public void setPrintTitleTextSize(float printTitleTextSize) {
        this.printTitleTextSize = printTitleTextSize;
    }

    public void setTagTextSize(float tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order is the index, then the five screen sizes, then the five print sizes; the Parcel
        // constructor reads them back in exactly this sequence.
        parcel.writeInt(this.index);
        parcel.writeFloat(this.dateDayTextSize);
        parcel.writeFloat(this.dateTextSize);
        parcel.writeFloat(this.titleTextSize);
        parcel.writeFloat(this.contentTextSize);
        parcel.writeFloat(this.tagTextSize);
        parcel.writeFloat(this.printDateDayTextSize);
        parcel.writeFloat(this.printDateTextSize);
        parcel.writeFloat(this.printTitleTextSize);
        parcel.writeFloat(this.printContentTextSize);
        parcel.writeFloat(this.printTagTextSize);
    }

    public FontHEntry(int index) {
        // These starting values equal the 1002 preset; every branch below then assigns all ten
        // sizes again.
        this.index = 1002;
        this.dateDayTextSize = 22.0f;
        this.dateTextSize = 16.0f;
        this.titleTextSize = 18.0f;
        this.contentTextSize = 15.0f;
        this.tagTextSize = 14.0f;
        this.printDateDayTextSize = 22.0f;
        this.printDateTextSize = 16.0f;
        this.printTitleTextSize = 16.0f;
        this.printContentTextSize = 10.0f;
        this.printTagTextSize = 9.0f;
        // The index is kept as passed even when it names no preset, so new FontHEntry(7) reports
        // index 7 with the 1002 sizes.
        this.index = index;
        // Largest preset: print sizes match the screen ones, e.g. title 22 and content 19 in both.
        if (index == 1000) {
            this.dateDayTextSize = 26.0f;
            this.dateTextSize = 18.0f;
            this.titleTextSize = 22.0f;
            this.contentTextSize = 19.0f;
            this.tagTextSize = 14.0f;
            this.printDateDayTextSize = 26.0f;
            this.printDateTextSize = 18.0f;
            this.printTitleTextSize = 22.0f;
            this.printContentTextSize = 19.0f;
            this.printTagTextSize = 14.0f;
        } else if (index == 1001) {
            this.dateDayTextSize = 24.0f;
            this.dateTextSize = 17.0f;
            this.titleTextSize = 20.0f;
            this.contentTextSize = 17.0f;
            this.tagTextSize = 14.0f;
            this.printDateDayTextSize = 24.0f;
            this.printDateTextSize = 17.0f;
            this.printTitleTextSize = 18.0f;
            this.printContentTextSize = 12.0f;
            this.printTagTextSize = 10.0f;
        } else {
            this.dateDayTextSize = 22.0f;
            this.dateTextSize = 16.0f;
            this.titleTextSize = 18.0f;
            this.contentTextSize = 15.0f;
            this.tagTextSize = 14.0f;
            this.printDateDayTextSize = 22.0f;
            this.printDateTextSize = 16.0f;
            this.printTitleTextSize = 16.0f;
            this.printContentTextSize = 10.0f;
            this.printTagTextSize = 9.0f;
        }
    }

    /**
     * Field-by-field copy; the argument must not be null, as its fields are read directly.
     */
    public FontHEntry(FontHEntry entry) {
        this.index = 1002;
        this.dateDayTextSize = 22.0f;
        this.dateTextSize = 16.0f;
        this.titleTextSize = 18.0f;
        this.contentTextSize = 15.0f;
        this.tagTextSize = 14.0f;
        this.printDateDayTextSize = 22.0f;
        this.printDateTextSize = 16.0f;
        this.printTitleTextSize = 16.0f;
        this.printContentTextSize = 10.0f;
        this.printTagTextSize = 9.0f;
        this.index = entry.index;
        this.dateDayTextSize = entry.dateDayTextSize;
        this.dateTextSize = entry.dateTextSize;
        this.titleTextSize = entry.titleTextSize;
        this.contentTextSize = entry.contentTextSize;
        this.tagTextSize = entry.tagTextSize;
        this.printDateDayTextSize = entry.printDateDayTextSize;
        this.printDateTextSize = entry.printDateTextSize;
        this.printTitleTextSize = entry.printTitleTextSize;
        this.printContentTextSize = entry.printContentTextSize;
        this.printTagTextSize = entry.printTagTextSize;
    }

    /**
     * Reads the index and ten sizes in the order writeToParcel wrote them; reading out of order
     * would shift every later value into the wrong field.
     */
    public FontHEntry(Parcel parcel) {
        this.index = 1002;
        this.dateDayTextSize = 22.0f;
        this.dateTextSize = 16.0f;
        this.titleTextSize = 18.0f;
        this.contentTextSize = 15.0f;
        this.tagTextSize = 14.0f;
        this.printDateDayTextSize = 22.0f;
        this.printDateTextSize = 16.0f;
        this.printTitleTextSize = 16.0f;
        this.printContentTextSize = 10.0f;
        this.printTagTextSize = 9.0f;
        this.index = parcel.readInt();
        this.dateDayTextSize = parcel.readFloat();
        this.dateTextSize = parcel.readFloat();
        this.titleTextSize = parcel.readFloat();
        this.contentTextSize = parcel.readFloat();
        this.tagTextSize = parcel.readFloat();
        this.printDateDayTextSize = parcel.readFloat();
        this.printDateTextSize = parcel.readFloat();
        this.printTitleTextSize = parcel.readFloat();
        this.printContentTextSize = parcel.readFloat();
        this.printTagTextSize = parcel.readFloat();
    }
}
