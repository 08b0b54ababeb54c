/*
 * Describes one picked or stored image or video: its local path, content URI, cover URI, MIME
 * type, byte size, duration and creation time. Instances come from a Matisse Item, from explicit
 * values, by copy, from a diary body image entry, or from a Parcel, and are marshalled back
 * through writeToParcel in the same field order. parseContentUri prefers the local path over the
 * content URI, and equality and hashing both cover all seven fields.
 */
package com.welralix.entry;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zhihu.matisse.internal.entity.Item;

import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.Objects;

public class MediaInfo implements Parcelable {

    public String localUri;//本地文件路径

    public String contentUri; //图片或者视频的uri

    public String coverUri; //视频的封面地址

    public String mimeType; //类型

    public long size; //文件大小 byte

    public long duration; //视频时长

    public long createTime; // 创建时间 毫秒

    /**
     * Takes the content URI as a string plus type, size and duration from the picker item;
     * localUri, coverUri and createTime stay null or zero.
     */
    public MediaInfo(Item item) {
        this.contentUri = item.getContentUri().toString();
        this.mimeType = item.mimeType;
        this.size = item.size;
        this.duration = item.duration;
    }

    /**
     * Reads fields in the order writeToParcel writes them: four strings, then size, duration and
     * creation time.
     */
    public MediaInfo(Parcel in) {
        this.localUri = in.readString();
        this.contentUri = in.readString();
        this.coverUri = in.readString();
        this.mimeType = in.readString();
        this.size = in.readLong();
        this.duration = in.readLong();
        this.createTime = in.readLong();
    }

    public MediaInfo() {
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || MediaInfo.class != o.getClass())
            return false;
        MediaInfo mediaInfo = (MediaInfo) o;
        // Every field takes part, and Objects.equals lets a null string match only another null;
        // hashCode hashes the same seven fields so equal objects hash alike.
        return size == mediaInfo.size && duration == mediaInfo.duration && createTime == mediaInfo.createTime && Objects.equals(localUri, mediaInfo.localUri) && Objects.equals(contentUri, mediaInfo.contentUri) && Objects.equals(coverUri, mediaInfo.coverUri) && Objects.equals(mimeType, mediaInfo.mimeType);
    }

    public String getContentUri() {
        return this.contentUri;
    }

    public String getCoverUri() {
        return this.coverUri;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getLocalUri() {
        return this.localUri;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public long getSize() {
        return this.size;
    }

    @Override
    public int hashCode() {
        return Objects.hash(localUri, contentUri, coverUri, mimeType, size, duration, createTime);
    }

    public boolean isGif() {
        // Type checks delegate to Matisse's MimeType on the stored mimeType string.
        return MimeType.isGif(this.mimeType);
    }

    public boolean isImage() {
        return MimeType.isImage(this.mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(this.mimeType);
    }

    /**
     * A local path wins only if it has non-whitespace text: localUri "  " with contentUri set
     * returns the parsed contentUri, and both missing gives null.
     */
    public Uri parseContentUri() {
        String localUri = this.localUri;
        if (localUri != null && localUri.trim().length() > 0)
            return Uri.parse(this.localUri);
        if (this.contentUri != null)
            return Uri.parse(this.contentUri);
        return null;
    }

    public Uri parseCoverUri() {
        String coverUri = this.coverUri;
        return (coverUri != null) ? Uri.parse(coverUri) : null;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // localUri and createTime are left out of this text.
        return "MediaInfo{contentUri='" + this.contentUri + '\'' + ", coverUri='" + this.coverUri + '\'' + ", mimeType='" + this.mimeType + '\'' + ", size=" + this.size + ", duration=" + this.duration + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here is the wire format the Parcel constructor expects.
        parcel.writeString(this.localUri);
        parcel.writeString(this.contentUri);
        parcel.writeString(this.coverUri);
        parcel.writeString(this.mimeType);
        parcel.writeLong(this.size);
        parcel.writeLong(this.duration);
        parcel.writeLong(this.createTime);
    }

    public MediaInfo(String contentUri, String mimeType, long size, long duration, long createTime) {
        this.contentUri = contentUri;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.createTime = createTime;
    }

    public MediaInfo(MediaInfo mediaInfo) {
        // localUri is not copied here, so the copy has a null localUri and will not equal a source
        // that had one.
        this.contentUri = mediaInfo.contentUri;
        this.coverUri = mediaInfo.coverUri;
        this.mimeType = mediaInfo.mimeType;
        this.size = mediaInfo.size;
        this.duration = mediaInfo.duration;
        this.createTime = mediaInfo.createTime;
    }

    /**
     * Builds from a diary body image: stored media metadata is reused if the entry has it,
     * otherwise values come from the image file on disk; in both cases localUri is the image URI
     * string.
     */
    public MediaInfo(DiaryBodyImage.Info info, DiaryEntry diaryEntry) {
        Uri imageUri = info.getImageUri(diaryEntry);
        if (info.getMediaInfo() != null) {
            MediaInfo mediaInfo = info.getMediaInfo();
            this.contentUri = mediaInfo.getContentUri();
            this.coverUri = mediaInfo.getCoverUri();
            this.mimeType = mediaInfo.mimeType;
            this.size = mediaInfo.size;
            this.duration = mediaInfo.duration;
            this.createTime = mediaInfo.createTime;
        } else {
            File imageFile = info.getImageFile(diaryEntry);
            // Content and cover URIs both take the image URI, or null when getImageUri returned
            // null.
            this.contentUri = (imageUri != null) ? imageUri.toString() : null;
            this.coverUri = (imageUri != null) ? imageUri.toString() : null;
            // Without stored metadata the item is treated as a WebP image: size is 0 when there is
            // no file, and creation time falls back to the current clock.
            this.mimeType = "image/webp";
            this.size = (imageFile != null) ? imageFile.length() : 0L;
            this.createTime = (imageFile != null) ? imageFile.lastModified() : System.currentTimeMillis();
        }
        this.localUri = (imageUri != null) ? imageUri.toString() : null;
    }
}
