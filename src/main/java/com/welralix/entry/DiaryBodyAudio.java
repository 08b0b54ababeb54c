/*
 * Holds one audio attachment of a diary entry and works out where its file lives. getImageUri
 * tries getImageFile first. That method looks in the entry's audios directory for audioName, or,
 * when audioName is blank, for a file named from the Base64 form of the uri string. If no file is
 * found, getImageUri parses the stored uri instead. Fields travel through a Parcel in a fixed
 * order that writeToParcel and the Parcel constructor share.
 */
package com.welralix.entry;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.attachment.AttachmentTypes;
import app.util2.StringUtils;

import com.google.android.gms.common.util.Base64Utils;
import com.welralix.manager.DiaryManager;

import java.io.File;

public class DiaryBodyAudio extends AttachmentTypes implements Parcelable {

    /**
     * CREATOR delegates to the Parcel constructor, so the read order there must match
     * writeToParcel.
     */
    public static final Creator<DiaryBodyAudio> CREATOR = new Creator<DiaryBodyAudio>() {
        @Override
        public DiaryBodyAudio createFromParcel(Parcel in) {
            return new DiaryBodyAudio(in);
        }

        @Override
        public DiaryBodyAudio[] newArray(int size) {
            return new DiaryBodyAudio[size];
        }
    };

    /**
     * audio
     */
    public String type = "audio";

    public long progress;

    public MediaInfo mediaInfo;

    public String audioName;

    public String uri;

    /**
     * Strings and progress are copied directly, while mediaInfo is passed through the MediaInfo
     * copy constructor rather than sharing the reference.
     */
    public DiaryBodyAudio(DiaryBodyAudio audio) {
        type = audio.type;
        progress = audio.progress;
        mediaInfo = new MediaInfo(audio.mediaInfo);
        audioName = audio.audioName;
        uri = audio.uri;
    }

    /**
     * Reads in writeToParcel's order; mediaInfo is read with MediaInfo's class loader so the
     * nested Parcelable can be created.
     */
    public DiaryBodyAudio(Parcel in) {
        type = in.readString();
        progress = in.readLong();
        mediaInfo = in.readParcelable(MediaInfo.class.getClassLoader());
        audioName = in.readString();
        uri = in.readString();
    }

    public DiaryBodyAudio() {
        super();
    }

    /**
     * Sets only mediaInfo, so type keeps its default "audio" and the other fields stay null or 0.
     */
    public DiaryBodyAudio(MediaInfo mediaInfo) {
        this.mediaInfo = new MediaInfo(mediaInfo);
    }

    public String getAudioName() {
        return audioName;
    }

    public File getImageFile(DiaryEntry diaryEntry) {
        // A non-blank audioName decides alone: if that named file is missing the method returns
        // null without trying the uri-derived file.
        if (!StringUtils.isBlank(audioName)) {
            File file = DiaryManager.getAudiosDir(
                    diaryEntry.getBookName(), diaryEntry.getFolder());
            // Creates the audios directory as a side effect when it is absent, even when the
            // method then returns null.
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, audioName);
            if (!file.exists()) {
                return null;
            }
            return file;
        }

        // Reached only when audioName is blank; the uri-derived file counts only if it exists on
        // disk.
        File localFile = getLocalFileByUri(diaryEntry);
        if (localFile != null && localFile.exists()) {
            return localFile;
        }
        return null;
    }

    public Uri getImageUri(DiaryEntry diaryEntry) {
        File file = getImageFile(diaryEntry);
        if (file != null) {
            return Uri.fromFile(file);
        }
        return parseUri();
    }

    public File getLocalFileByUri(DiaryEntry diaryEntry) {
        String uriBase64FileName = "";
        // A null uri leaves the name blank, so the method returns null.
        if (uri != null) {
            // The file name is the Base64 of the uri string's bytes in the platform default
            // charset, plus ".webp".
            String uriBase64Name = Base64Utils.encode(uri
                    .toString().getBytes());
            uriBase64FileName = uriBase64Name + ".webp";
        }
        if (!StringUtils.isBlank(uriBase64FileName)) {
            // Unlike getImageFile, this returns the File whether or not it exists, after creating
            // the audios directory if needed.
            File file = DiaryManager.getAudiosDir(
                    diaryEntry.getBookName(), diaryEntry.getFolder());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, uriBase64FileName);
            return file;
        }

        return null;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getProgress() {
        return progress;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Returns null when uri is null or when Uri.parse throws, so callers must handle null.
     */
    public Uri parseUri() {
        Uri imageUri = null;
        try {
            if (uri != null) {
                imageUri = Uri.parse(uri);
            }
        } catch (Exception ex) {
            imageUri = null;
        }
        return imageUri;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DiaryBodyAudio{" +
                "type='" + type + '\'' +
                ", progress=" + progress +
                ", mediaInfo=" + mediaInfo +
                ", audioName='" + audioName + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in this exact order; change both together.
        dest.writeString(type);
        dest.writeLong(progress);
        dest.writeParcelable(mediaInfo, flags);
        dest.writeString(audioName);
        dest.writeString(uri);
    }
}
