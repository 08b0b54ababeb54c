/*
 * Holds an image attachment as a list of Info items, each describing one picture or video by
 * stored file name, layout values, source uri and optional MediaInfo. Info looks for its file in
 * the entry's videos directory when mediaInfo marks a video and in the pictures directory
 * otherwise, first by imageName and, when that is blank, by a Base64 name built from uri.
 * getImageUri falls back to parsing uri. showInImageView loads through Glide from the MediaInfo
 * content uri when one is present, and otherwise through ImageLoader with the file and the uri.
 * Both classes are Parcelable, and each writeToParcel shares its field order with the matching
 * Parcel constructor.
 */
package com.welralix.entry;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.attachment.AttachmentTypes;
import app.image.ImageLoader;
import app.util2.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.common.util.Base64Utils;
import com.welralix.MainApplication;
import com.welralix.manager.DiaryManager;
import com.welralix.view.ImageViewSquare;

import fish.schedule.todo.reminder.R;

import java.io.File;
import java.util.ArrayList;

public class DiaryBodyImage extends AttachmentTypes implements Parcelable {

    /**
     * One picture or video in the list, with its layout values and where to find its file.
     */
    public static class Info implements Parcelable {

        /**
         * Used by createTypedArrayList in the DiaryBodyImage Parcel constructor to rebuild each
         * list item.
         */
        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        public String imageName;
        public int width;
        public int height;
        public int paddingStart;
        public int gravity;

        public String uri;
        public MediaInfo mediaInfo;

        /**
         * Copies the plain fields, but builds mediaInfo from this Info and the diary entry instead
         * of copying info.mediaInfo.
         */
        public Info(Info info, DiaryEntry diaryEntry) {
            imageName = info.imageName;
            width = info.width;
            height = info.height;
            paddingStart = info.paddingStart;
            gravity = info.gravity;
            uri = info.uri;
            mediaInfo = new MediaInfo(info, diaryEntry);
        }

        /**
         * Reads in writeToParcel's order, ending with mediaInfo through MediaInfo's class loader.
         */
        public Info(Parcel in) {
            imageName = in.readString();
            width = in.readInt();
            height = in.readInt();
            paddingStart = in.readInt();
            gravity = in.readInt();
            uri = in.readString();
            mediaInfo = in.readParcelable(MediaInfo.class.getClassLoader());
        }

        public Info() {
            super();
        }

        public int getGravity() {
            return gravity;
        }

        public int getHeight() {
            return height;
        }

        public File getImageFile(DiaryEntry diaryEntry) {
            // A null mediaInfo counts as a picture; a non-blank imageName decides alone and yields
            // null if that file is missing, without trying the uri-derived name.
            if (!StringUtils.isBlank(imageName)) {
                File file;
                if (mediaInfo != null && mediaInfo.isVideo()) {
                    file = DiaryManager.getVideosDir(
                            diaryEntry.getBookName(), diaryEntry.getFolder());
                } else {
                    file = DiaryManager.getPicsDir(
                            diaryEntry.getBookName(), diaryEntry.getFolder());
                }
                // Creates the chosen directory as a side effect, even when the method then returns
                // null.
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(file, imageName);
                if (!file.exists()) {
                    return null;
                }
                return file;
            }

            // Reached only when imageName is blank; the uri-derived file counts only if it exists.
            File localFile = getLocalFileByUri(diaryEntry);
            if (localFile != null && localFile.exists()) {
                return localFile;
            }
            return null;
        }

        public String getImageName() {
            return imageName;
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
            // A null uri leaves the name blank, so the method returns null; otherwise the name is
            // the Base64 of uri's default-charset bytes plus ".webp".
            if (uri != null) {
                String uriBase64Name = Base64Utils.encode(uri
                        .toString().getBytes());
                uriBase64FileName = uriBase64Name + ".webp";
            }

            String message = "getImageFile uriBase64FileName = "
                    + uriBase64FileName;
            if (!StringUtils.isBlank(uriBase64FileName)) {
                File file;
                // Uses the same video-or-picture directory choice as getImageFile, and returns the
                // File without checking that it exists.
                if (mediaInfo != null && mediaInfo.isVideo()) {
                    file = DiaryManager.getVideosDir(
                            diaryEntry.getBookName(), diaryEntry.getFolder());
                } else {
                    file = DiaryManager.getPicsDir(
                            diaryEntry.getBookName(), diaryEntry.getFolder());
                }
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

        public int getPaddingStart() {
            return paddingStart;
        }

        public String getUri() {
            return uri;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Returns null when uri is null or when Uri.parse throws.
         */
        public Uri parseUri() {
            Uri imageUri = null;
            try {
                if (uri != null) {
                    imageUri = Uri.parse(this.uri);
                }
            } catch (Exception ex) {
                imageUri = null;
            }
            return imageUri;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
        }

        public void setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void showInImageView(DiaryEntry diaryEntry, ImageViewSquare imageViewSquare) {
            // With mediaInfo present, the view is tagged with it under R.id.l2, marked as video or
            // not, and loaded by Glide from the MediaInfo content uri; the early return skips
            // ImageLoader.
            if (mediaInfo != null) {
                imageViewSquare.setTag(R.id.l2, mediaInfo);
                imageViewSquare.setIsVideo(mediaInfo.isVideo());

                RequestBuilder<Bitmap> requestBuilder = Glide.with(MainApplication
                        .getAppContext()).asBitmap();

                requestBuilder.load(mediaInfo.parseContentUri());
                requestBuilder.into(imageViewSquare);
                return;
            }

            // Cleared so the view does not keep a video flag from an earlier call.
            imageViewSquare.setIsVideo(false);

            // imageName is the loader key; the resolved file and the parsed uri may each be null.
            ImageLoader.getInstance().showImageWithUri(MainApplication.getInstance(), 
                    imageName, getImageFile(diaryEntry), parseUri(), null, imageViewSquare, null);
        }

        @Override
        public String toString() {
            return "Info{" +
                    "imageName='" + imageName + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", paddingStart=" + paddingStart +
                    ", gravity=" + gravity +
                    ", uri='" + uri + '\'' +
                    ", mediaInfo=" + mediaInfo +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Info Parcel constructor reads in this exact order; change both together.
            dest.writeString(imageName);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(paddingStart);
            dest.writeInt(gravity);
            dest.writeString(uri);
            dest.writeParcelable(mediaInfo, flags);
        }
    }

    /**
     * Delegates to the Parcel constructor, which reads type and then the typed Info list.
     */
    public static final Parcelable.Creator<DiaryBodyImage> CREATOR = new Parcelable
            .Creator<DiaryBodyImage>() {
        @Override
        public DiaryBodyImage createFromParcel(Parcel source) {
            return new DiaryBodyImage(source);
        }

        @Override
        public DiaryBodyImage[] newArray(int size) {
            return new DiaryBodyImage[size];
        }
    };
    /**
     * image
     */
    public String type = "image";
    /**
     * Starts empty so a default-built body can be iterated at once; the Parcel constructor
     * replaces it with the list read from the parcel.
     */
    public ArrayList<Info> imageList = new ArrayList<Info>();

    /**
     * Each Info goes through Info's copy constructor with diaryEntry, so item order is kept; a
     * null source list leaves this list empty.
     */
    public DiaryBodyImage(DiaryBodyImage data, DiaryEntry diaryEntry) {
        type = data.type;
        imageList.clear();
        if (data.imageList != null) {
            for (Info info : data.imageList) {
                imageList.add(new Info(info, diaryEntry));
            }
        }
    }

    public DiaryBodyImage() {
        super();
    }

    public DiaryBodyImage(Parcel in) {
        this.type = in.readString();
        // Info.CREATOR rebuilds each item, matching writeTypedList in writeToParcel.
        this.imageList = in.createTypedArrayList(Info.CREATOR);
    }

    public ArrayList<Info> getImageList() {
        return imageList;
    }

    public String getType() {
        return type;
    }

    /**
     * Builds one uri per Info, in list order. A missing MediaInfo is built from the Info and
     * diaryEntry for this call only and is not stored. Because the constructor never yields null,
     * three items always give three uris.
     */
    public ArrayList<Uri> getUriList(DiaryEntry diaryEntry) {
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        Uri uri;
        for (Info info : imageList) {
            MediaInfo mediaInfo = info.getMediaInfo();
            if (mediaInfo == null) {
                mediaInfo = new MediaInfo(info, diaryEntry);
            }
            if (mediaInfo != null) {
                uri = mediaInfo.parseContentUri();
                uriList.add(uri);
            }
        }
        return uriList;
    }

    public void setImageList(ArrayList<Info> imageList) {
        this.imageList = imageList;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DiaryBodyImage{" +
                "type='" + type + '\'' +
                ", imageList=" + imageList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads type and then the typed list; keep both in this order.
        dest.writeString(this.type);
        dest.writeTypedList(this.imageList);
    }
}
