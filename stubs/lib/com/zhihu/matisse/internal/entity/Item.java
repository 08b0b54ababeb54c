// Stand-in for Matisse's picked media item (the picker is not served here): a picked file's uri,
// type, size and length.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final long id;
    public final String mimeType;
    public final long size;
    public final long duration;
    private final Uri uri;

    public Item(long id, String mimeType, long size, long duration, Uri uri) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.uri = uri;
    }

    public Uri getContentUri() {
        return uri;
    }
}
