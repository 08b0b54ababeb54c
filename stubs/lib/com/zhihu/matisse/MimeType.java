// Stand-in for Matisse's MimeType checks (the picker is not served here).
package com.zhihu.matisse;

public class MimeType {
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isGif(String mimeType) {
        return "image/gif".equals(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
