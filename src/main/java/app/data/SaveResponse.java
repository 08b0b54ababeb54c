package app.data;

import android.net.Uri;

import java.io.File;

/**
 * The outcome of saving an export: where it went (a file, or a MediaStore uri from Android 10 on),
 * its MIME type, and the reasons of a failure.
 */
public class SaveResponse {
    public String absPath;
    public String parentAbsPath;
    public String mimeType;
    public Uri uri;
    public File file;
    public final StringBuilder failReason = new StringBuilder();

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public void setParentAbsPath(String parentAbsPath) {
        this.parentAbsPath = parentAbsPath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /** Adds to the failure reasons; the caller appends the details. */
    public StringBuilder appendFailReason(String reason) {
        return failReason.append(reason);
    }
}
