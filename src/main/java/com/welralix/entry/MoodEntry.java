/*
 * Represents one mood icon identified by its name, with a premium flag, and resolves its image by
 * that name: as a WebP file in the mood resource directory or the diary moods directory, as a
 * drawable, or as a bundled asset. Loading is handed to ImageLoader with the candidate files, and
 * equality and hashing use the name alone.
 */
package com.welralix.entry;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.popup.AssetChecker;
import app.image.ImageLoader;
import app.util2.FileUtils;

import com.welralix.MainApplication;
import com.welralix.manager.DiaryManager;
import com.welralix.manager.ResourceManager;

import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class MoodEntry implements Parcelable {
    public String moodName;
    public boolean premium;
    public static final Parcelable.Creator<MoodEntry> CREATOR = new Parcelable.Creator<MoodEntry>() {
        @Override
        public MoodEntry createFromParcel(Parcel in) {
            return new MoodEntry(in);
        }

        @Override
        public MoodEntry[] newArray(int size) {
            return new MoodEntry[size];
        }
    };

    public MoodEntry() {
    }

    public MoodEntry(Parcel parcel) {
        // Premium is read as a byte before the name, matching writeToParcel.
        this.premium = parcel.readByte() != 0;
        this.moodName = parcel.readString();
    }

    public static File getMoodResourceDir() {
        // The directory is created on demand under the app files directory; the mkdirs result is
        // not checked.
        File file = new File(FileUtils.getFilesDirectory().getAbsolutePath() + "/mood/resource");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof MoodEntry))
            return false;
        String moodName = this.moodName;
        // Only the name counts and premium is ignored; an entry with a null name equals nothing
        // but itself.
        return (moodName != null) && (moodName.equals(((MoodEntry) obj).moodName));
    }

    @Override
    public int hashCode() {
        return this.moodName != null ? this.moodName.hashCode() : 0;
    }

    public File getDiaryMoodFile() {
        // The file name is the mood name plus .webp, so a null name yields null.webp.
        return new File(DiaryManager.getMoodsDir(), this.moodName + ".webp");
    }

    public File getMoodFile() {
        return new File(getMoodResourceDir(), this.moodName + ".webp");
    }

    public String getMoodName() {
        return this.moodName;
    }

    // Looks for the mood first among the drawables, then among the bundled assets
    public boolean isInLocal() {
        // getIdentifier returns 0 when no drawable has this name.
        int drawableId = MainApplication.getInstance().getResources().getIdentifier(this.moodName, "drawable", MainApplication.getInstance().getPackageName());
        ResourceManager.setPackName(this.moodName + " getLocalDrawableId " + drawableId);
        if (drawableId != 0)
            return true;
        // Assets are looked up in the material folder, WebP before PNG.
        if (AssetChecker.getInstance().assetExists("material", this.moodName + ".webp"))
            return true;
        return AssetChecker.getInstance().assetExists("material", this.moodName + ".png");
    }

    public void loadBitmap(RequestListener<Bitmap> callback) {
        // Candidate files are passed with the resource-directory one first; loadLocalBitmap passes
        // the same list but returns the bitmap instead of reporting through the listener.
        ImageLoader.getInstance().loadDrawableAsync(MainApplication.getInstance(), this.moodName, new File[]{getMoodFile(), getDiaryMoodFile()}, null, callback);
    }

    public Bitmap loadLocalBitmap() {
        return ImageLoader.getInstance().loadDrawableBitmap(MainApplication.getInstance(), this.moodName, new File[]{getMoodFile(), getDiaryMoodFile()});
    }

    public void showInImageView(ImageView imageView) {
        // Unlike the bitmap loaders, only the resource-directory file is offered, not the diary
        // moods file.
        ImageLoader.getInstance().showImage(MainApplication.getInstance(), this.moodName, getMoodFile(), null, imageView, null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.premium ? (byte) 1 : (byte) 0);
        parcel.writeString(this.moodName);
    }

    public MoodEntry(String moodName, boolean premium) {
        this.moodName = moodName;
        this.premium = premium;
    }
}
