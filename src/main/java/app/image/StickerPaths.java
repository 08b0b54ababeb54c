/*
 * Builds sticker file names and returns the sticker resource and cover folders under the files
 * directory, creating them on first use.
 */
package app.image;

import app.util2.FileUtils;
import app.util2.StringUtils;

import java.io.File;

public class StickerPaths {

    /**
     * Blank input gives null. id 7 with src 12 gives sticker_7_12, src cat gives sticker_cat, and
     * a src already containing sticker_ is kept as is.
     */
    public static String resolveStickerName(String id, String src) {

        if (StringUtils.isBlank(src) || StringUtils.isBlank(id)) {
            return null;
        }

        String name;
        if (StringUtils.isNumeric(src)) {
            name = "sticker_" + id + "_" + src;
        } else if (!src.contains("sticker_")) {
            name = "sticker_" + src;
        } else {
            name = src;
        }

        return name;
    }

    public static File getStickerResourceDir() {
        File dir = new File(FileUtils.getFilesDirectory().getAbsolutePath() + "/stickers/resource");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getStickerCoverDir() {
        File dir = new File(FileUtils.getFilesDirectory().getAbsolutePath() + "/stickers/cover");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }


}
