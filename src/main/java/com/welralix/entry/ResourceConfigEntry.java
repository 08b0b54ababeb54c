/*
 * Tracks resource versions for backgrounds, filters, stickers, strings and templates, and compares
 * them with a newer incoming config. Each kind has a current version, read from JSON, and a
 * pending new* version. update compares an incoming config against the current versions and
 * records any higher ones as pending, and the needUpdate checks then report which kinds still lag.
 * Current component versions change only through their setters, so a kind keeps reporting a
 * pending update until the caller raises its current version. The entry can also be copied or sent
 * through a Parcel, but the two paths keep different sets of fields.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResourceConfigEntry implements Parcelable {
    /**
     * Overall config version. Unlike the component versions, update overwrites it directly
     * whenever the incoming one is higher.
     */
    @SerializedName(value = "version")
    public long version;

    /**
     * Current versions of each kind. update never raises these; it writes higher incoming values
     * into the matching new* fields instead.
     */
    @SerializedName(value = "bg_version")
    public long bgVersion;

    @SerializedName(value = "filter_version")
    public long filterVersion;

    @SerializedName(value = "sticker_version")
    public long stickerVersion;

    @SerializedName(value = "strings_version")
    public long stringsVersion;

    @SerializedName(value = "template_version")
    public long templateVersion;

    /**
     * Kept as the strings received. update replaces refresh and newExpire only together with a
     * higher overall version, and never touches pollPeriod.
     */
    @SerializedName(value = "refresh")
    public String refresh;

    @SerializedName(value = "new_expire")
    public String newExpire;

    @SerializedName(value = "poll_period")
    public String pollPeriod;

    public String condition;

    public long lastPullTime;
    public long appVersionCode;
    /**
     * Pending versions, zero until update or a setter fills them. A kind needs an update while its
     * pending value exceeds its current one.
     */
    public long newBgVersion;
    public long newFilterVersion;
    public long newStickerVersion;
    public long newStringsVersion;
    public long newTemplateVersion;

    /**
     * Records the fromDefault argument of the last update call that found something newer. A call
     * that finds nothing leaves it unchanged.
     */
    public boolean updateFromDefault;

    /**
     * Copies only the twelve fields from version through appVersionCode. The pending new* versions
     * start at 0 and updateFromDefault at false, so the copy reports no pending updates even when
     * the source does. A null source throws.
     */
    public ResourceConfigEntry(ResourceConfigEntry configEntry){
        this.version = configEntry.version;
        this.bgVersion = configEntry.bgVersion;
        this.filterVersion = configEntry.filterVersion;
        this.stickerVersion = configEntry.stickerVersion;
        this.stringsVersion = configEntry.stringsVersion;
        this.templateVersion = configEntry.templateVersion;
        this.refresh = configEntry.refresh;
        this.newExpire = configEntry.newExpire;
        this.pollPeriod = configEntry.pollPeriod;
        this.condition = configEntry.condition;
        this.lastPullTime = configEntry.lastPullTime;
        this.appVersionCode = configEntry.appVersionCode;
    }

    /**
     * The comparison is strict. Example: bgVersion 3 with newBgVersion 5 gives true; after
     * setBgVersion(5) it gives false again.
     */
    public boolean bgNeedUpdate(){
        return newBgVersion > bgVersion;
    }

    public boolean filterNeedUpdate(){
        return newFilterVersion > filterVersion;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public long getBgVersion() {
        return bgVersion;
    }

    public String getCondition() {
        return condition;
    }

    public long getFilterVersion() {
        return filterVersion;
    }

    public long getLastPullTime() {
        return lastPullTime;
    }

    public long getNewBgVersion() {
        return newBgVersion;
    }

    public String getNewExpire() {
        return newExpire;
    }

    public long getNewFilterVersion() {
        return newFilterVersion;
    }

    public long getNewStickerVersion() {
        return newStickerVersion;
    }

    public long getNewStringsVersion() {
        return newStringsVersion;
    }

    public long getNewTemplateVersion() {
        return newTemplateVersion;
    }

    public String getPollPeriod() {
        return pollPeriod;
    }

    public String getRefresh() {
        return refresh;
    }

    public long getStickerVersion() {
        return stickerVersion;
    }

    public long getStringsVersion() {
        return stringsVersion;
    }

    public long getTemplateVersion() {
        return templateVersion;
    }

    public long getVersion() {
        return version;
    }

    public boolean isUpdateFromDefault() {
        return updateFromDefault;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setBgVersion(long bgVersion) {
        this.bgVersion = bgVersion;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setFilterVersion(long filterVersion) {
        this.filterVersion = filterVersion;
    }

    public void setLastPullTime(long lastPullTime) {
        this.lastPullTime = lastPullTime;
    }

    public void setNewBgVersion(long newBgVersion) {
        this.newBgVersion = newBgVersion;
    }

    public void setNewExpire(String newExpire) {
        this.newExpire = newExpire;
    }

    public void setNewFilterVersion(long newFilterVersion) {
        this.newFilterVersion = newFilterVersion;
    }

    public void setNewStickerVersion(long newStickerVersion) {
        this.newStickerVersion = newStickerVersion;
    }

    public void setNewStringsVersion(long newStringsVersion) {
        this.newStringsVersion = newStringsVersion;
    }

    public void setNewTemplateVersion(long newTemplateVersion) {
        this.newTemplateVersion = newTemplateVersion;
    }

    public void setPollPeriod(String pollPeriod) {
        this.pollPeriod = pollPeriod;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public void setStickerVersion(long stickerVersion) {
        this.stickerVersion = stickerVersion;
    }

    public void setStringsVersion(long stringsVersion) {
        this.stringsVersion = stringsVersion;
    }

    public void setTemplateVersion(long templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void setUpdateFromDefault(boolean updateFromDefault) {
        this.updateFromDefault = updateFromDefault;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Same strict rule as bgNeedUpdate: a pending value equal to the current one means no update.
     */
    public boolean stickerNeedUpdate(){
        return newStickerVersion > stickerVersion;
    }

    public boolean stringsNeedUpdate(){
        return newStringsVersion > stringsVersion;
    }

    public boolean templateNeedUpdate(){
        return newTemplateVersion > templateVersion;
    }

    @Override
    public String toString() {
        return "ResourceConfigEntry{" +
                "version=" + version +
                ", bgVersion=" + bgVersion +
                ", filterVersion=" + filterVersion +
                ", stickerVersion=" + stickerVersion +
                ", stringsVersion=" + stringsVersion +
                ", templateVersion=" + templateVersion +
                ", refresh='" + refresh + '\'' +
                ", newExpire='" + newExpire + '\'' +
                ", pollPeriod='" + pollPeriod + '\'' +
                ", condition='" + condition + '\'' +
                ", lastPullTime=" + lastPullTime +
                ", appVersionCode=" + appVersionCode +
                ", newBgVersion=" + newBgVersion +
                ", newFilterVersion=" + newFilterVersion +
                ", newStickerVersion=" + newStickerVersion +
                ", newStringsVersion=" + newStringsVersion +
                ", newTemplateVersion=" + newTemplateVersion +
                ", updateFromDefault=" + updateFromDefault +
                '}';
    }

    /**
     * Merges an incoming config and returns whether anything newer was found. Each check compares
     * against the current version, not the pending one. So with bgVersion 3 and a pending 7, a
     * later incoming 5 still sets newBgVersion to 5.
     */
    public boolean update(ResourceConfigEntry newConfig, boolean fromDefault){
        boolean needUpdate = false;

        // The overall version is adopted at once, together with newExpire and refresh. If the
        // incoming version is equal or lower, both strings stay as they are even when they differ.
        if(version < newConfig.getVersion()){
            setVersion(newConfig.getVersion());
            setNewExpire(newConfig.getNewExpire());
            setRefresh(newConfig.getRefresh());
            needUpdate = true;
        }

        // Example: bgVersion 2 with an incoming bg_version 4 sets newBgVersion to 4 and leaves
        // bgVersion at 2, so bgNeedUpdate becomes true.
        if(bgVersion < newConfig.getBgVersion()){
            setNewBgVersion(newConfig.getBgVersion());
            needUpdate = true;
        }

        if(filterVersion < newConfig.getFilterVersion()){
            setNewFilterVersion(newConfig.getFilterVersion());
            needUpdate = true;
        }

        if(stickerVersion < newConfig.getStickerVersion()){
            setNewStickerVersion(newConfig.getStickerVersion());
            needUpdate = true;
        }

        if(stringsVersion < newConfig.getStringsVersion()){
            setNewStringsVersion(newConfig.getStringsVersion());
            needUpdate = true;
        }

        if(templateVersion < newConfig.getTemplateVersion()){
            setNewTemplateVersion(newConfig.getTemplateVersion());
            needUpdate = true;
        }

        // Only a call that found something records its fromDefault, so a later call that finds
        // nothing cannot clear the flag.
        if(needUpdate) {
            this.updateFromDefault = fromDefault;
        }

        return needUpdate;
    }

    /**
     * Rebuilds entries through the Parcel constructor; newArray only allocates, leaving null
     * slots.
     */
    public static final Creator<ResourceConfigEntry> CREATOR = new Creator<ResourceConfigEntry>() {
        @Override
        public ResourceConfigEntry createFromParcel(Parcel source) {
            return new ResourceConfigEntry(source);
        }

        @Override
        public ResourceConfigEntry[] newArray(int size) {
            return new ResourceConfigEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eighteen values in a fixed order: six current versions, four strings, pull time and
     * app version code, five pending versions, then the flag byte. The Parcel constructor must
     * read the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.version);
        dest.writeLong(this.bgVersion);
        dest.writeLong(this.filterVersion);
        dest.writeLong(this.stickerVersion);
        dest.writeLong(this.stringsVersion);
        dest.writeLong(this.templateVersion);
        dest.writeString(this.refresh);
        dest.writeString(this.newExpire);
        dest.writeString(this.pollPeriod);
        dest.writeString(this.condition);
        dest.writeLong(this.lastPullTime);
        dest.writeLong(this.appVersionCode);
        dest.writeLong(this.newBgVersion);
        dest.writeLong(this.newFilterVersion);
        dest.writeLong(this.newStickerVersion);
        dest.writeLong(this.newStringsVersion);
        dest.writeLong(this.newTemplateVersion);
        // The flag is one byte, read back as true for any nonzero value.
        dest.writeByte(this.updateFromDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Unlike the copy constructor, this restores every field, including the pending versions and
     * updateFromDefault, so an entry sent through a Parcel keeps its pending updates.
     */
    public ResourceConfigEntry(Parcel in) {
        this.version = in.readLong();
        this.bgVersion = in.readLong();
        this.filterVersion = in.readLong();
        this.stickerVersion = in.readLong();
        this.stringsVersion = in.readLong();
        this.templateVersion = in.readLong();
        this.refresh = in.readString();
        this.newExpire = in.readString();
        this.pollPeriod = in.readString();
        this.condition = in.readString();
        this.lastPullTime = in.readLong();
        this.appVersionCode = in.readLong();
        this.newBgVersion = in.readLong();
        this.newFilterVersion = in.readLong();
        this.newStickerVersion = in.readLong();
        this.newStringsVersion = in.readLong();
        this.newTemplateVersion = in.readLong();
        this.updateFromDefault = in.readByte() != 0;
    }
}
