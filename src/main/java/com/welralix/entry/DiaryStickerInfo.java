/*
 * Records where and how one sticker is drawn on a diary page: offset, rotation, per-axis scale,
 * mirror factors, pivot, and the StickerEntry it shows. It travels through a Parcel, with the
 * Parcel constructor and writeToParcel using one shared field order. DiaryEntry.copyEntry
 * duplicates each instance through the copy constructor.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 日记本贴纸相关的信息。
 * 存储为方便显示的数据，包括平移（translation）、旋转（rotation）、缩放（scale）
 */
public class DiaryStickerInfo implements Parcelable {
    public float translationX;
    public float translationY;
    public float rotate;
    public float scaleX;
    public float scaleY;
    public float mirrorX = 1.0f;//x轴翻转,-1表示显示为flip_horizontal，1表示显示为原始
    public float mirrorY = 1.0f;//y轴翻转,-1是显示为flip_vertical，1表示显示为原始
    /**
     * Both pivots start at -1 with the no-arg constructor, while translation, rotation and scale
     * start at 0.
     */
    public float pivotX = -1.0f;
    public float pivotY = -1.0f;
    public StickerEntry stickerEntry;


    public DiaryStickerInfo(){
        super();
    }

    /**
     * Reads nine floats and then the sticker, in the order writeToParcel writes them. Mirror
     * values are taken as stored, with no normalising.
     */
    public DiaryStickerInfo(Parcel in) {
        translationX = in.readFloat();
        translationY = in.readFloat();
        rotate = in.readFloat();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        mirrorX = in.readFloat();
        mirrorY = in.readFloat();
        pivotX = in.readFloat();
        pivotY = in.readFloat();
        stickerEntry = in.readParcelable(StickerEntry.class.getClassLoader());
    }

    public static final Creator<DiaryStickerInfo> CREATOR = new Creator<DiaryStickerInfo>() {
        @Override
        public DiaryStickerInfo createFromParcel(Parcel in) {
            return new DiaryStickerInfo(in);
        }

        @Override
        public DiaryStickerInfo[] newArray(int size) {
            return new DiaryStickerInfo[size];
        }
    };

    /**
     * Copies every transform value but shares the same StickerEntry object with the source rather
     * than duplicating it.
     */
    public DiaryStickerInfo(DiaryStickerInfo info){
        this.translationX = info.translationX;
        this.translationY = info.translationY;
        this.pivotX = info.pivotX;
        this.pivotY = info.pivotY;
        this.rotate = info.rotate;
        this.scaleX = info.scaleX;
        this.scaleY = info.scaleY;
        this.stickerEntry = info.stickerEntry;
        this.mirrorX = info.mirrorX;
        this.mirrorY = info.mirrorY;
        // Only exactly -1 or 1 is kept as a mirror factor; any other value, such as 0 or 0.5,
        // becomes 1. The setters and the Parcel constructor do not apply this rule.
        if(mirrorX!=-1.0f && mirrorX!=1.0f){
            mirrorX = 1.0f;
        }
        if(mirrorY!=-1.0f && mirrorY!=1.0f){
            mirrorY = 1.0f;
        }
    }

    public StickerEntry getStickerEntry() {
        return stickerEntry;
    }

    public void setStickerEntry(StickerEntry stickerEntry) {
        this.stickerEntry = stickerEntry;
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getMirrorX() {
        return mirrorX;
    }

    public void setMirrorX(float mirrorX) {
        this.mirrorX = mirrorX;
    }

    public float getMirrorY() {
        return mirrorY;
    }

    public void setMirrorY(float mirrorY) {
        this.mirrorY = mirrorY;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: translation, rotate, scale, mirror, pivot, then the
     * sticker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(translationX);
        dest.writeFloat(translationY);
        dest.writeFloat(rotate);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeFloat(mirrorX);
        dest.writeFloat(mirrorY);
        dest.writeFloat(pivotX);
        dest.writeFloat(pivotY);
        dest.writeParcelable(stickerEntry, flags);
    }
}
