/*
 * Holds one sticker pack's metadata together with the app's own state for it (download flags,
 * progress, first-show time) and carries both between Android components as a Parcelable. Remote
 * pack and cover locations are built from packUniqueName plus the optional packUrl or
 * packCoverUrl. The cover is shown by handing ImageLoader both a local file and the resolved URL.
 * Identity is packUniqueName compared without case, so equals and hashCode must stay in step.
 * writeToParcel and the Parcel constructor share one field order, which must stay identical
 * whenever fields are added.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.image.StickerPaths;
import app.util2.StringUtils;

import com.welralix.MainApplication;
import com.welralix.entry.extra.StickerExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerPack implements Parcelable {
    /**
     * Boxed so it can be null; writeValue and readValue carry that null through a Parcel
     * unchanged.
     */
    public Long id;
    public String packUniqueName;  //桌面贴纸包名称
    public String packLabel;       //桌面贴纸显示名称
    public String packUrl;         //桌面贴纸在线获取所在路径
    public String packCoverUrl;    //桌面贴纸封面所在路径
    public String packDesc;        //桌面贴纸描述信息
    public String packBannerUrl;   //桌面贴纸的轮播图 url
    public boolean packPremium;     //桌面贴纸 专享高级会员
    public String packCreateTime;
    public String packUpdateTime;
    public String packInvalidate;

    // ---- The following fields are just different state for the app ----
    public boolean packDownloaded;
    /**
     * The copy constructor turns a null list into an empty one; every other constructor keeps
     * whatever reference it is given.
     */
    public List<StickerEntry> stickerList;
    public boolean newPack; // is sticker-pack new pack？ 标识 是否 为新的贴纸包
    /**
     * Zero is taken as "never shown" by isPackUpdateAndNoShow.
     */
    public long firstShowTime; // 该贴纸包 首次显示时间
    public boolean downloading; // 该贴纸包 是否正在下载
    public int progress; // 该贴纸包 下载进度
    public StickerExtra stickerExtra;


    public String getPackInvalidate() {
        return packInvalidate;
    }

    public void setPackInvalidate(String packInvalidate) {
        this.packInvalidate = packInvalidate;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    /**
     * Both get- and is- forms return the same field, here and likewise for newPack, packDownloaded
     * and packPremium.
     */
    public boolean getDownloading() {
        return this.downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean getNewPack() {
        return this.newPack;
    }

    public boolean isNewPack() {
        return newPack;
    }

    public void setNewPack(boolean newPack) {
        this.newPack = newPack;
    }

    public String getPackUpdateTime() {
        return packUpdateTime;
    }

    public void setPackUpdateTime(String packUpdateTime) {
        this.packUpdateTime = packUpdateTime;
    }


    public boolean isPackDownloaded() {
        return packDownloaded;
    }

    public boolean getPackDownloaded() {
        return this.packDownloaded;
    }

    public void setPackDownloaded(boolean packDownloaded) {
        this.packDownloaded = packDownloaded;
    }

    public List<StickerEntry> getStickerList() {
        return stickerList;
    }

    public void setStickerList(List<StickerEntry> stickerList) {
        this.stickerList = stickerList;
    }

    /**
     * The local cover is named "<packUniqueName>_cover.webp" in the cover directory, unlike the
     * "depack_cover_" name of the default remote cover; a null name gives "null_cover.webp".
     */
    public File getCoverFile() {
        return new File(StickerPaths.getStickerCoverDir(), packUniqueName + "_cover" + ".webp");
    }

    //显示贴纸封面
    public void showCoverInView(ImageView imageView) {
        // The cache key depends only on packUniqueName, so two pack objects with the same name
        // share one cached cover.
        String key = "depack_cover_" + packUniqueName;
        ImageLoader loader = ImageLoader.getInstance();
        // Passes the application context, the cache key, the local cover file and the remote URL
        // together; how the file and the URL are chosen between is left to ImageLoader.
        loader.showImage(MainApplication.getInstance(), key, getCoverFile(), getCompletePackCoverUrl(), imageView, null);

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackUniqueName() {
        return packUniqueName;
    }

    public void setPackUniqueName(String packUniqueName) {
        this.packUniqueName = packUniqueName;
    }

    public String getPackLabel() {
        return packLabel;
    }

    public void setPackLabel(String packLabel) {
        this.packLabel = packLabel;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public String getPackCoverUrl() {
        return packCoverUrl;
    }

    public void setPackCoverUrl(String packCoverUrl) {
        this.packCoverUrl = packCoverUrl;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public String getPackBannerUrl() {
        return packBannerUrl;
    }

    public void setPackBannerUrl(String packBannerUrl) {
        this.packBannerUrl = packBannerUrl;
    }

    public boolean isPackPremium() {
        return packPremium;
    }

    public boolean getPackPremium() {
        return packPremium;
    }

    public void setPackPremium(boolean packPremium) {
        this.packPremium = packPremium;
    }

    public String getPackCreateTime() {
        return packCreateTime;
    }

    public void setPackCreateTime(String packCreateTime) {
        this.packCreateTime = packCreateTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public StickerExtra getStickerExtra() {
        return stickerExtra;
    }

    public void setStickerExtra(StickerExtra stickerExtra) {
        this.stickerExtra = stickerExtra;
    }

    public String getCompletePackUrl() {
        // Resolves the download URL in three cases, with blankness decided by StringUtils.isBlank.
        // For the name "cats": a blank packUrl gives the fixed CDN prefix plus
        // "sticker/cats/cats.zip"; a value starting with http: or https: is returned unchanged;
        // "v2.zip" gives the prefix plus "sticker/cats/v2.zip".
        if (StringUtils.isBlank(packUrl)) {
            return "https://cdn.example/" + "sticker/" + packUniqueName +
                    "/" + packUniqueName + ".zip";
        } else if (packUrl.startsWith("http:") || packUrl.startsWith("https:")) {//ONLINE  URL
            return packUrl;
        }
        return "https://cdn.example/" + "sticker/" + packUniqueName +
                "/" + packUrl;
    }

    public String getCompletePackCoverUrl() {
        // Follows the same three cases as getCompletePackUrl. For "cats", a blank cover gives the
        // prefix plus "sticker/cats/depack_cover_cats.webp", and "c.webp" gives the prefix plus
        // "sticker/cats/c.webp".
        if (StringUtils.isBlank(packCoverUrl)) {
            return "https://cdn.example/" + "sticker/" + packUniqueName +
                    "/" + "depack_cover_" + packUniqueName + ".webp";
        } else if (packCoverUrl.startsWith("http:") || packCoverUrl.startsWith("https:")) { //ONLINE URL
            return packCoverUrl;
        }
        return "https://cdn.example/" + "sticker/" + packUniqueName +
                "/" + packCoverUrl;
    }

    /**
     * Sets only the identity name, leaving stickerList null and every flag false or zero.
     */
    public StickerPack(String packUniqueName) {
        this.packUniqueName = packUniqueName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StickerPack)) {
            return false;
        }
        StickerPack another = (StickerPack) obj;

        //判断贴纸包 唯一名称是否相同
        return packUniqueName != null && packUniqueName.equalsIgnoreCase(another.packUniqueName);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null name, which still agrees with equals because such a pack equals
        // only itself.
        if (packUniqueName == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < packUniqueName.length(); i++) {
            // Folds each character through toUpperCase and then toLowerCase, the same
            // per-character test equalsIgnoreCase uses, so packs that equals matches hash alike.
            // Example: "Ab" and "aB" both fold to "ab" and give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(packUniqueName.charAt(i)));
        }
        return h;
    }

    /**
     * 第一个新的装饰贴纸是否还未显示过
     */
    public boolean hasNewDecorationAndNoShow() {
        // Only the first entry that has type 2 and is flagged new decides the result. It returns
        // true only if that entry's firstShowTime is 0; a later unshown new entry is never
        // reached.
        for (StickerEntry decoration : getStickerList()) {

            if (decoration.getType() == 2 && decoration.isNewSticker()) {
                return decoration.getFirstShowTime() == 0;
            }
        }
        return false;
    }

    /**
     * 贴纸包更新了，标识为新的 或 含有新的装饰
     */
    public boolean isPackUpdateAndNoShow() {
        // True when the pack itself is new and never shown, or when it is downloaded and its first
        // new type-2 entry is unshown. The decoration scan runs before the downloaded check.
        return (isNewPack() && getFirstShowTime() == 0) || (hasNewDecorationAndNoShow() && isPackDownloaded());
    }

    /**
     * 获取所有装饰类型的贴纸
     */
    public List<StickerEntry> getNoLabelDecorationList() {
        // Returns a fresh list, empty when stickerList is null or holds no type-2 entries; the
        // entries themselves are the same objects, not copies.
        List<StickerEntry> noLabelDecoration = new ArrayList<>();

        if (getStickerList() != null) {
            for (StickerEntry decoration : getStickerList()) {

                if (decoration.getType() == 2) {
                    noLabelDecoration.add(decoration);
                }
            }
        }
        return noLabelDecoration;
    }

    @Override
    public String toString() {
        return "StickerPack{" +
                "id=" + id +
                ", packUniqueName='" + packUniqueName + '\'' +
                ", packLabel='" + packLabel + '\'' +
                ", packUrl='" + packUrl + '\'' +
                ", packCoverUrl='" + packCoverUrl + '\'' +
                ", packDesc='" + packDesc + '\'' +
                ", packBannerUrl='" + packBannerUrl + '\'' +
                ", packPremium=" + packPremium +
                ", packCreateTime='" + packCreateTime + '\'' +
                ", packUpdateTime='" + packUpdateTime + '\'' +
                ", packInvalidate='" + packInvalidate + '\'' +
                ", packDownloaded=" + packDownloaded +
                ", stickerList=" + stickerList +
                ", newPack=" + newPack +
                ", firstShowTime=" + firstShowTime +
                ", downloading=" + downloading +
                ", progress=" + progress +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the reads in the Parcel constructor one for one; a
        // mismatch shifts every later field.
        dest.writeValue(this.id);
        dest.writeString(this.packUniqueName);
        dest.writeString(this.packLabel);
        dest.writeString(this.packUrl);
        dest.writeString(this.packCoverUrl);
        dest.writeString(this.packDesc);
        dest.writeString(this.packBannerUrl);
        dest.writeByte(this.packPremium ? (byte) 1 : (byte) 0);
        dest.writeString(this.packCreateTime);
        dest.writeString(this.packUpdateTime);
        dest.writeString(this.packInvalidate);
        dest.writeByte(this.packDownloaded ? (byte) 1 : (byte) 0);
        // Read back through createTypedArrayList with StickerEntry.CREATOR, so each entry must be
        // a Parcelable StickerEntry.
        dest.writeTypedList(this.stickerList);
        dest.writeByte(this.newPack ? (byte) 1 : (byte) 0);
        dest.writeLong(this.firstShowTime);
        dest.writeByte(this.downloading ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        // writeParcelable records the class name as well, and a null stickerExtra comes back as
        // null.
        dest.writeParcelable(this.stickerExtra, flags);
    }

    //拷贝构造
    public StickerPack(StickerPack stickerPack) {
        // Strings and scalars are copied as references or values. stickerExtra and each
        // StickerEntry are rebuilt through their copy constructors, so changing the copy's entries
        // leaves the source untouched.
        this.id = stickerPack.id;
        this.packUniqueName = stickerPack.packUniqueName;
        this.packLabel = stickerPack.packLabel;
        this.packUrl = stickerPack.packUrl;
        this.packCoverUrl = stickerPack.packCoverUrl;
        this.packDesc = stickerPack.packDesc;
        this.packBannerUrl = stickerPack.packBannerUrl;
        this.packPremium = stickerPack.packPremium;
        this.packCreateTime = stickerPack.packCreateTime;
        this.packUpdateTime = stickerPack.packUpdateTime;
        this.packInvalidate = stickerPack.packInvalidate;
        this.packDownloaded = stickerPack.packDownloaded;
        this.stickerExtra = stickerPack.stickerExtra == null ? null :
                new StickerExtra(stickerPack.stickerExtra);
        if (stickerPack.stickerList != null) {
            List<StickerEntry> list = new ArrayList<>();
            for (StickerEntry elem : stickerPack.stickerList) {
                list.add(new StickerEntry(elem));
            }
            this.stickerList = list;
        } else {
            this.stickerList = new ArrayList<>();
        }

        this.newPack = stickerPack.newPack;
        this.firstShowTime = stickerPack.firstShowTime;
        this.downloading = stickerPack.downloading;
        this.progress = stickerPack.progress;
    }


    public StickerPack(Parcel in) {
        // The class loader of Long is enough here because readValue only has to restore a boxed
        // Long or null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.packUniqueName = in.readString();
        this.packLabel = in.readString();
        this.packUrl = in.readString();
        this.packCoverUrl = in.readString();
        this.packDesc = in.readString();
        this.packBannerUrl = in.readString();
        this.packPremium = in.readByte() != 0;
        this.packCreateTime = in.readString();
        this.packUpdateTime = in.readString();
        this.packInvalidate = in.readString();
        this.packDownloaded = in.readByte() != 0;
        // Builds a new ArrayList of entries, each made through StickerEntry.CREATOR.
        this.stickerList = in.createTypedArrayList(StickerEntry.CREATOR);
        this.newPack = in.readByte() != 0;
        this.firstShowTime = in.readLong();
        this.downloading = in.readByte() != 0;
        this.progress = in.readInt();
        this.stickerExtra = in.readParcelable(StickerExtra.class.getClassLoader());
    }

    /**
     * Stores every argument as given, including the list reference, without copying or checking
     * anything.
     */
    public StickerPack(Long id, String packUniqueName, String packLabel, String packUrl,
                       String packCoverUrl, String packDesc, String packBannerUrl, boolean packPremium,
                       String packCreateTime, String packUpdateTime, String packInvalidate,
                       boolean packDownloaded, List<StickerEntry> stickerList,
                       boolean newPack, long firstShowTime, boolean downloading, int progress, StickerExtra stickerExtra) {
        this.id = id;
        this.packUniqueName = packUniqueName;
        this.packLabel = packLabel;
        this.packUrl = packUrl;
        this.packCoverUrl = packCoverUrl;
        this.packDesc = packDesc;
        this.packBannerUrl = packBannerUrl;
        this.packPremium = packPremium;
        this.packCreateTime = packCreateTime;
        this.packUpdateTime = packUpdateTime;
        this.packInvalidate = packInvalidate;
        this.packDownloaded = packDownloaded;
        this.stickerList = stickerList;
        this.newPack = newPack;
        this.firstShowTime = firstShowTime;
        this.downloading = downloading;
        this.progress = progress;
        this.stickerExtra = stickerExtra;
    }

    /**
     * Leaves every field at its default: null, false or 0.
     */
    public StickerPack() {
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild packs from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

}
