/*
 * Represents one row of a sticker list, either a pack label or a decoration sticker, identified by
 * its sticker name. That name drives the file name, both local file locations, the full-size URL,
 * the bundled drawable and asset lookup, and equality; the thumbnail URL also needs the pack name.
 * The loading and display methods hand these locations to ImageLoader. The entry can also be
 * copied or sent through a Parcel.
 */
package com.welralix.entry;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.image.StickerPaths;
import app.popup.AssetChecker;

import com.welralix.MainApplication;
import com.welralix.manager.DiaryManager;
import com.welralix.manager.ResourceManager;

import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class StickerEntry implements Parcelable {
    /**
     * Type codes stored in type. Every constructor assigns type, so the field initializer's value
     * is always replaced.
     */
    public static final int TYPE_LABEL = 1;
    public static final int TYPE_DECORATION = 2;
    public static final int TYPE_FEEDBACK = 3;

    public int type = TYPE_LABEL;
    public boolean stickerPremium;
    public String stickerName;
    public String packUniqueName;
    public String packLabel;
    //时间戳
    public long firstShowTime;
    public boolean newSticker;


    public StickerEntry(){
        type = TYPE_DECORATION;
    }

    public StickerEntry(String packLabel){
        this.packLabel = packLabel;
        type = TYPE_LABEL;
    }

    /**
     * Copies all seven fields. When stickerName is non-null, the copy equals its source and has
     * the same hash.
     */
    public StickerEntry(StickerEntry entry){
        this.type = entry.type;
        this.stickerPremium = entry.stickerPremium;
        this.stickerName = entry.stickerName;
        this.packLabel = entry.packLabel;
        this.firstShowTime = entry.firstShowTime;
        this.newSticker = entry.newSticker;
        this.packUniqueName = entry.packUniqueName;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) return true;
        if(!(obj instanceof StickerEntry)){
            return false;
        }
        if(this.stickerName == null) return false;
        return this.stickerName.equals(((StickerEntry) obj).stickerName);
    }

    @Override
    public int hashCode() {
        // Keeps the equals/hashCode contract: equal names give equal hashes, and entries without a
        // name hash by identity.
        return stickerName == null ? System.identityHashCode(this) : stickerName.hashCode();
    }

    /**
     * Same file name as getStickerFile, but under DiaryManager's stickers directory.
     */
    public File getDiaryStickerFile() {
        return new File(DiaryManager.getStickersDir(), getStickerFileName());
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public String getPackLabel() {
        return packLabel;
    }

    public String getPackUniqueName() {
        return packUniqueName;
    }

    public File getStickerFile(){
        return new File(StickerPaths.getStickerResourceDir(), getStickerFileName());
    }

    /**
     * Example: stickerName "cat" gives "cat.webp"; a null name gives "null.webp" through string
     * concatenation.
     */
    public String getStickerFileName() {
        return this.stickerName + ".webp";
    }

    public String getStickerName() {
        return stickerName;
    }

    /**
     * Unlike getStickerUrl, this URL is per pack, so packUniqueName must be set; a null pack name
     * puts the literal segment "null" in the path.
     */
    public String getStickerThumbUrl() {
        return "https://cdn.example/sticker/" + packUniqueName + "/thumb/" + getStickerFileName();
    }

    public String getStickerUrl() {
        return "https://cdn.example/sticker/resource/" + getStickerFileName();
    }

    public int getType() {
        return type;
    }

    /**
     * Checks a drawable resource named after the sticker, then a .webp asset, then a .png asset in
     * the material folder. It returns true at the first hit. getIdentifier returns 0 when no
     * resource matches.
     */
    public boolean isInLocal(){
        int resId = MainApplication.getInstance().getResources().getIdentifier(stickerName,
                "drawable", MainApplication.getInstance().getPackageName());
        ResourceManager.setPackName(stickerName + " getLocalDrawableId " + resId);
        if (resId != 0) return true;
        if(AssetChecker.getInstance().assetExists("material", getStickerFileName())) return true;
        if(AssetChecker.getInstance().assetExists("material", stickerName+".png")) return true;
        return false;
    }

    public boolean isNewSticker() {
        return newSticker;
    }

    public boolean isStickerPremium() {
        return stickerPremium;
    }

    public void loadBitmap(RequestListener<Bitmap> callback){
        // Passes the resource-directory file before the diary file, along with the full-size URL,
        // as the candidate sources for the bitmap.
        ImageLoader.getInstance().loadDrawableAsync(MainApplication.getInstance(), this.stickerName, new File[]{getStickerFile(), getDiaryStickerFile()}, getStickerUrl(), callback);

    }

    public void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public void setNewSticker(boolean newSticker) {
        this.newSticker = newSticker;
    }

    public void setPackLabel(String packLabel) {
        this.packLabel = packLabel;
    }

    public void setPackUniqueName(String packUniqueName) {
        this.packUniqueName = packUniqueName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setStickerPremium(boolean stickerPremium) {
        this.stickerPremium = stickerPremium;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void showInImageView(ImageView iv){
        // Only the resource-directory file is offered here, not the diary copy.
        ImageLoader.getInstance().showImage(MainApplication.getInstance(), stickerName, getStickerFile(), getStickerUrl(), iv, null);
    }

    public void showThumbInImageView(ImageView iv){
        // Uses the per-pack thumbnail URL instead of the full-size one.
        ImageLoader.getInstance().showDrawable(MainApplication.getInstance(), stickerName, getStickerThumbUrl(), iv);
    }

    @Override
    public String toString() {
        return "StickerEntry{" +
                "type=" + type +
                ", stickerPremium=" + stickerPremium +
                ", stickerName='" + stickerName + '\'' +
                ", packUniqueName='" + packUniqueName + '\'' +
                ", packLabel='" + packLabel + '\'' +
                ", firstShowTime=" + firstShowTime +
                ", newSticker=" + newSticker +
                '}';
    }

    public static final Creator<StickerEntry> CREATOR = new Creator<StickerEntry>() {
        @Override
        public StickerEntry createFromParcel(Parcel source) {
            return new StickerEntry(source);
        }

        @Override
        public StickerEntry[] newArray(int size) {
            return new StickerEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeByte(this.stickerPremium ? (byte) 1 : (byte) 0);
        dest.writeString(this.stickerName);
        dest.writeString(this.packUniqueName);
        dest.writeString(this.packLabel);
        dest.writeLong(this.firstShowTime);
        dest.writeByte(this.newSticker ? (byte) 1 : (byte) 0);
    }

    public StickerEntry(Parcel in) {
        this.type = in.readInt();
        this.stickerPremium = in.readByte() != 0;
        this.stickerName = in.readString();
        this.packUniqueName = in.readString();
        this.packLabel = in.readString();
        this.firstShowTime = in.readLong();
        this.newSticker = in.readByte() != 0;
    }
}
