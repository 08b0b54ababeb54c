/*
 * Holds one sticker pack as it arrives in JSON, with each field bound to a snake_case key through
 * Gson's @SerializedName, and lets it move between Android components as a Parcelable.
 * convertToStickerPack turns it into a StickerPack that holds one StickerEntry per listed sticker
 * name. Each entry is marked premium when its raw name also appears in the premium list. The
 * Parcel constructor and writeToParcel are a pair that must handle the same fields in the same
 * order, because a Parcel carries no field names.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;

import app.image.StickerPaths;

import com.google.gson.annotations.SerializedName;
import com.welralix.entry.extra.StickerExtra;

import java.util.ArrayList;
import java.util.List;

public class RemoteStickerPack implements Parcelable {
    @SerializedName(value = "pack_unique_name")
    public String packUniqueName;
    @SerializedName(value = "pack_label")
    public String packLabel;
    @SerializedName(value = "pack_url")
    public String packUrl;
    @SerializedName(value = "pack_cover_url")
    public String packCoverUrl;
    @SerializedName(value = "pack_desc")
    public String packDesc;
    @SerializedName(value = "pack_banner_url")
    public String packBannerUrl;
    /**
     * The country and language lists here and below are never passed on by convertToStickerPack.
     * They exist only on this object and in its Parcel form.
     */
    @SerializedName(value = "pack_filter_country")
    public List<String> packFilterCountry;
    @SerializedName(value = "pack_select_country")
    public List<String> packSelectedCountry;
    @SerializedName(value = "pack_filter_lan")
    public List<String> packFilterLan;
    @SerializedName(value = "pack_select_lan")
    public List<String> packSelectedLan;
    @SerializedName(value = "pack_premium")
    public boolean packPremium;
    @SerializedName(value = "pack_create_time")
    public String packCreateTime;
    @SerializedName(value = "pack_update_time")
    public String packUpdateTime;
    @SerializedName(value = "pack_invalidate")
    public String packInvalidate;
    @SerializedName(value = "pack_downloaded")
    public boolean packDownloaded;
    /**
     * Sticker names in pack order. convertToStickerPack iterates this list, so it must be non-null
     * before conversion. It may be empty, which yields a pack with an empty sticker list.
     */
    @SerializedName(value = "pack_stickers")
    public List<String> packStickers;
    /**
     * Names to be treated as premium, matched by exact string equality against the raw
     * packStickers entries. This list must be non-null whenever packStickers is non-empty, because
     * it is queried once per sticker.
     */
    @SerializedName(value = "pack_stickers_premium")
    public List<String> packStickersPremium;
    @SerializedName(value = "pack_stickers_extra")
    public StickerExtra packStickerExtra;

    /**
     * Copies the scalar pack fields and the extra object into a new StickerPack, then builds the
     * sticker list. Example: packStickers [a, b, c] with packStickersPremium [b] gives three
     * decoration-type entries (from StickerEntry's no-arg constructor). Only b is premium, and
     * each entry is tagged with packUniqueName.
     */
    public StickerPack convertToStickerPack(){
        StickerPack stickerPack = new StickerPack();
        stickerPack.setPackUniqueName(packUniqueName);
        stickerPack.setPackLabel(packLabel);
        stickerPack.setPackUrl(packUrl);
        stickerPack.setPackCoverUrl(packCoverUrl);
        stickerPack.setPackDesc(packDesc);
        stickerPack.setPackBannerUrl(packBannerUrl);
        stickerPack.setPackPremium(packPremium);
        stickerPack.setPackCreateTime(packCreateTime);
        stickerPack.setPackUpdateTime(packUpdateTime);
        stickerPack.setPackInvalidate(packInvalidate);
        stickerPack.setPackDownloaded(packDownloaded);
        stickerPack.setStickerExtra(packStickerExtra);
        List<StickerEntry> stickerList = new ArrayList<>();
        // The list is read through the getter; a null packStickers throws at this point.
        for(String s : getPackStickers()){
            StickerEntry stickerEntry = new StickerEntry();
            // contains scans the premium list by equality for every sticker. A name that appears
            // twice in packStickers yields two entries with the same premium flag.
            stickerEntry.setStickerPremium(getPackStickersPremium().contains(s));
            // The stored name comes from StickerPaths.resolveStickerName using both the pack name
            // and the raw entry, so it may differ from the string in packStickers. The premium
            // check above uses the raw entry, not this result.
            stickerEntry.setStickerName(StickerPaths.resolveStickerName(packUniqueName, s));
            // Each entry keeps the pack name, which StickerEntry needs to build its per-pack
            // thumbnail URL.
            stickerEntry.setPackUniqueName(packUniqueName);
            stickerList.add(stickerEntry);
        }
        stickerPack.setStickerList(stickerList);
        return stickerPack;
    }


    public String getPackBannerUrl() {
        return packBannerUrl;
    }

    public String getPackCoverUrl() {
        return packCoverUrl;
    }

    public String getPackCreateTime() {
        return packCreateTime;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public List<String> getPackFilterCountry() {
        return packFilterCountry;
    }

    public List<String> getPackFilterLan() {
        return packFilterLan;
    }

    public String getPackInvalidate() {
        return packInvalidate;
    }

    public String getPackLabel() {
        return packLabel;
    }

    public List<String> getPackSelectedCountry() {
        return packSelectedCountry;
    }

    public List<String> getPackSelectedLan() {
        return packSelectedLan;
    }

    public StickerExtra getPackStickerExtra() {
        return packStickerExtra;
    }

    public List<String> getPackStickers() {
        return packStickers;
    }

    public List<String> getPackStickersPremium() {
        return packStickersPremium;
    }

    public String getPackUniqueName() {
        return packUniqueName;
    }

    public String getPackUpdateTime() {
        return packUpdateTime;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public boolean isPackDownloaded() {
        return packDownloaded;
    }

    public boolean isPackPremium() {
        return packPremium;
    }

    public void setPackBannerUrl(String packBannerUrl) {
        this.packBannerUrl = packBannerUrl;
    }

    public void setPackCoverUrl(String packCoverUrl) {
        this.packCoverUrl = packCoverUrl;
    }

    public void setPackCreateTime(String packCreateTime) {
        this.packCreateTime = packCreateTime;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public void setPackDownloaded(boolean packDownloaded) {
        this.packDownloaded = packDownloaded;
    }

    public void setPackFilterCountry(List<String> packFilterCountry) {
        this.packFilterCountry = packFilterCountry;
    }

    public void setPackFilterLan(List<String> packFilterLan) {
        this.packFilterLan = packFilterLan;
    }

    public void setPackInvalidate(String packInvalidate) {
        this.packInvalidate = packInvalidate;
    }

    public void setPackLabel(String packLabel) {
        this.packLabel = packLabel;
    }

    public void setPackPremium(boolean packPremium) {
        this.packPremium = packPremium;
    }

    public void setPackSelectedCountry(List<String> packSelectedCountry) {
        this.packSelectedCountry = packSelectedCountry;
    }

    public void setPackSelectedLan(List<String> packSelectedLan) {
        this.packSelectedLan = packSelectedLan;
    }

    public void setPackStickerExtra(StickerExtra packStickerExtra) {
        this.packStickerExtra = packStickerExtra;
    }

    public void setPackStickers(List<String> packStickers) {
        this.packStickers = packStickers;
    }

    public void setPackStickersPremium(List<String> packStickersPremium) {
        this.packStickersPremium = packStickersPremium;
    }

    public void setPackUniqueName(String packUniqueName) {
        this.packUniqueName = packUniqueName;
    }

    public void setPackUpdateTime(String packUpdateTime) {
        this.packUpdateTime = packUpdateTime;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }


    /**
     * No-arg constructor for objects filled field by field, for example by Gson or through the
     * setters.
     */
    public RemoteStickerPack(){

    }

    /**
     * Rebuilds packs through the Parcel constructor. newArray only allocates the array, so every
     * slot starts out null.
     */
    public static final Creator<RemoteStickerPack> CREATOR = new Creator<RemoteStickerPack>() {
        @Override
        public RemoteStickerPack createFromParcel(Parcel source) {
            return new RemoteStickerPack(source);
        }

        @Override
        public RemoteStickerPack[] newArray(int size) {
            return new RemoteStickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The write order is the wire format: six strings, four string lists, the premium byte, three
     * strings, the downloaded byte, two string lists, then the extra. Any change here must be
     * mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packUniqueName);
        dest.writeString(this.packLabel);
        dest.writeString(this.packUrl);
        dest.writeString(this.packCoverUrl);
        dest.writeString(this.packDesc);
        dest.writeString(this.packBannerUrl);
        // writeStringList accepts null, and the matching createStringArrayList then returns null,
        // so an absent list comes back as null rather than empty.
        dest.writeStringList(this.packFilterCountry);
        dest.writeStringList(this.packSelectedCountry);
        dest.writeStringList(this.packFilterLan);
        dest.writeStringList(this.packSelectedLan);
        // Booleans are stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.packPremium ? (byte) 1 : (byte) 0);
        dest.writeString(this.packCreateTime);
        dest.writeString(this.packUpdateTime);
        dest.writeString(this.packInvalidate);
        dest.writeByte(this.packDownloaded ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.packStickers);
        dest.writeStringList(this.packStickersPremium);
        // The flags are passed through to StickerExtra's own writer. A null extra is written, and
        // read back, as null.
        dest.writeParcelable(packStickerExtra, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * field.
     */
    public RemoteStickerPack(Parcel parcel){
        this.packUniqueName = parcel.readString();
        this.packLabel = parcel.readString();
        this.packUrl = parcel.readString();
        this.packCoverUrl = parcel.readString();
        this.packDesc = parcel.readString();
        this.packBannerUrl = parcel.readString();
        this.packFilterCountry = parcel.createStringArrayList();
        this.packSelectedCountry = parcel.createStringArrayList();
        this.packFilterLan = parcel.createStringArrayList();
        this.packSelectedLan = parcel.createStringArrayList();
        this.packPremium = parcel.readByte() != 0;
        this.packCreateTime = parcel.readString();
        this.packUpdateTime = parcel.readString();
        this.packInvalidate = parcel.readString();
        this.packDownloaded = parcel.readByte() != 0;
        this.packStickers = parcel.createStringArrayList();
        this.packStickersPremium = parcel.createStringArrayList();
        // StickerExtra's class loader is supplied so its concrete class can be resolved when the
        // Parcel is unmarshalled in another component.
        this.packStickerExtra = parcel.readParcelable(StickerExtra.class.getClassLoader());
    }
}
