/*
 * Describes one background resource by its identify key, and builds every local file name, cover
 * path and loader key from that key. isInLocal asks isBuildInApp first, which checks for a
 * drawable resource and then for bundled "material" assets. Only if neither is found does it check
 * the downloaded files, and it needs the header file only when hasHeader is set. Bitmaps load
 * through ImageLoader with the application instance as context. The entry is Parcelable, and
 * equality and hashing depend on identify alone.
 */
package com.welralix.entry;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.image.BackgroundPaths;
import app.image.ImageLoader;

import app.popup.AssetChecker;

import com.welralix.MainApplication;
import com.welralix.manager.DiaryManager;
import com.welralix.manager.ResourceManager;

import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class BackgroundEntry implements Parcelable {

    /**
     * CREATOR rebuilds entries through the Parcel constructor, so the read order there must match
     * writeToParcel.
     */
    public static final Creator<BackgroundEntry> CREATOR = new Creator<BackgroundEntry>() {
        @Override
        public BackgroundEntry createFromParcel(Parcel in) {
            return new BackgroundEntry(in);
        }

        @Override
        public BackgroundEntry[] newArray(int size) {
            return new BackgroundEntry[size];
        }
    };

    /**
     * 比如png文件，资源文件里的imageResId就是R.drawable.aabbcc(前面不带后缀)
     */
    public String identify;

    /**
     * 是否为付费资源
     */
    public boolean premium;

    /**
     * Marks that a separate "_header.webp" image belongs to this background; when true, isInLocal
     * also requires that header file to exist.
     */
    public boolean hasHeader;

    /**
     * 作为新背景的时间戳
     */
    public long firstShowTime;

    /**
     * repeat，mirror，no
     */
    public String tileMode;

    /**
     * 下载地址
     */
    public String packUrl;

    /**
     * Field-by-field copy; every field is a primitive or an immutable String, so the copy shares
     * no mutable state with the source.
     */
    public BackgroundEntry(BackgroundEntry entry) {
        identify = entry.identify;
        premium = entry.premium;
        hasHeader = entry.hasHeader;
        firstShowTime = entry.firstShowTime;
        tileMode = entry.tileMode;
        packUrl = entry.packUrl;
    }

    /**
     * Reads in the exact order writeToParcel writes: identify, premium, hasHeader, firstShowTime,
     * tileMode, packUrl; each boolean comes back from one byte, where any nonzero value means
     * true.
     */
    public BackgroundEntry(Parcel in) {
        identify = in.readString();
        premium = in.readByte() != 0;
        hasHeader = in.readByte() != 0;
        firstShowTime = in.readLong();
        tileMode = in.readString();
        packUrl = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BackgroundEntry)) return false;

        // Only identify is compared, so entries that differ in every other field are still equal,
        // and two distinct entries with a null identify are never equal.
        return identify != null && identify.equals(((BackgroundEntry) obj).identify);
    }

    @Override
    public int hashCode() {
        // Hashes identify alone so that equal entries always share a hash; a null identify hashes
        // to 0.
        return identify != null ? identify.hashCode() : 0;
    }

    /**
     * 获取本地备份文件路径
     */
    public File getBackgroundFile() {
        // For identify "sky" this resolves to "sky.webp" inside the background resource directory.
        return new File(BackgroundPaths.getBackgroundResourceDir(), getBgFileName());
    }

    public String getBgFileName() {
        return identify + ".webp";
    }

    public String getBgHeaderFileName() {
        return identify + "_header.webp";
    }

    public File getCoverFile() {
        // The cover sits in the same directory as the main file, with "_cover.webp" appended to
        // identify.
        return new File(BackgroundPaths.getBackgroundResourceDir(), identify + "_cover.webp");
    }

    public String getCoverUrl() {
        // Relative path passed to ImageLoader.showImage next to the local cover file in
        // showCoverInView.
        return "cover/" + identify + "_cover.webp";
    }

    /**
     * 获取在日记本里备份的路径
     */
    public File getDiaryBackgroundFile() {
        // Uses the same file name as getBackgroundFile but under the diary backgrounds directory;
        // loadBitmap passes both as candidates.
        return new File(DiaryManager.getBackgroundsDir(), getBgFileName());
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public File getHeaderFile() {
        return new File(BackgroundPaths.getBackgroundResourceDir(), getBgHeaderFileName());
    }

    public String getIdentify() {
        return identify;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public String getTileMode() {
        return tileMode;
    }

    /**
     * 判断是否已经添加到APP集成
     */
    public boolean isBuildInApp() {
        // getIdentifier returns 0 when the package has no drawable named exactly identify, and
        // that 0 sends the check on to the assets.
        int resId = MainApplication.getInstance().getResources().getIdentifier(identify, "drawable",
                MainApplication.getInstance().getPackageName());
        ResourceManager.setPackName(identify + " getLocalDrawableId " + resId);
        if (resId != 0) {
            return true;
        }
        // 以防某些存在后缀，就是真实的名称
        if (AssetChecker.getInstance().assetExists("material", getBgFileName())) {
            return true;
        }
        if (AssetChecker.getInstance().assetExists("material", identify + ".png")) {
            return true;
        }
        return false;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    public boolean isInLocal() {
        // A built-in resource needs no downloaded files, so the file checks are skipped.
        if (isBuildInApp()) {
            return true;
        }
        // Starts true so that without a header only the main file decides; with a header both
        // files must exist, and the main-file check is skipped once the header is missing.
        boolean inLocal = true;
        if (hasHeader) {
            inLocal = getHeaderFile().exists();
        }
        if (inLocal) {
            inLocal = getBackgroundFile().exists();
        }
        return inLocal;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * 异步加载
     */
    public void loadBitmap(RequestListener<Bitmap> callback) {
        // Uses identify as the key and lists the resource-directory file before the diary backup
        // file; the callback receives the result.
        ImageLoader.getInstance().loadDrawableAsync(MainApplication.getInstance(), 
                identify, new File[] {getBackgroundFile(), getDiaryBackgroundFile()}, null, callback);
    }

    public void loadHeaderBitmap(RequestListener<Bitmap> callback) {
        // The header key is identify plus "_header", and only the resource-directory header file
        // is offered, with no diary backup.
        ImageLoader.getInstance().loadDrawableAsync(MainApplication.getInstance(), identify + "_header",
                new File[] {getHeaderFile()}, null, callback);
    }

    public void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setTileMode(String tileMode) {
        this.tileMode = tileMode;
    }

    public void showCoverInView(ImageView imageView) {
        // The key has the same stem as getCoverFile's name, identify plus "_cover".
        String resourceKey = identify + "_cover";
        ImageLoader.getInstance().showImage(MainApplication.getInstance(), 
                resourceKey, getCoverFile(), getCoverUrl(), imageView, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel contract read back by the Parcel constructor; add or
        // reorder fields in both places together. Booleans go out as a single byte, 1 or 0.
        dest.writeString(identify);
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeByte((byte) (hasHeader ? 1 : 0));
        dest.writeLong(firstShowTime);
        dest.writeString(tileMode);
        dest.writeString(packUrl);
    }
}
