/*
 * Writes a list of diary entries to a plain-text export file in the shared
 * Downloads/MyDiary/Export folder and reports the outcome through a SaveResponse. exportTxtEntries
 * is the entry point and picks one of two paths by platform level. On Android Q and later,
 * saveTxtUri finds or inserts a MediaStore row (findMediaUri, then insertMediaUri) and streams
 * into its content Uri. On earlier levels, saveTxtFile writes straight to a File under
 * getExportDir. Both paths share dateFormat for each entry's text and report progress through the
 * same callback scheme.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.data.SaveResponse;
import app.util.IntCallback;

import com.welralix.MainApplication;
import com.welralix.entry.DiaryEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DiaryExporter {
    /**
     * Shared by both write paths and handed to each entry's getExportText; SimpleDateFormat keeps
     * mutable state, so concurrent exports would share one instance.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());


    /**
     * Returns the absolute export folder and creates any missing parent folders first; the result
     * of mkdirs is not checked, so the folder may still be missing if creation failed.
     */
    public static File getExportDir() {
        File file = new File(getExportPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Builds the absolute form, <public Downloads>/MyDiary/Export, with no trailing separator;
     * only the pre-Q file path uses it.
     */
    public static String getExportPath() {
        StringBuilder sb = new StringBuilder();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        sb.append(path).append(File.separator).append("MyDiary").append(File.separator).append("Export");
        return sb.toString();
    }

    /**
     * Relative form, e.g. "Download/MyDiary/Export/", which is the shape the MediaStore
     * RELATIVE_PATH column holds.
     */
    public static String getExportRelativePath() {
        StringBuilder sb = new StringBuilder();
        String path = Environment.DIRECTORY_DOWNLOADS;
        sb.append(path).append(File.separator).append("MyDiary").append(File.separator).append("Export").append(File.separator);
        return sb.toString();
    }

    /**
     * Always returns a response object, even when nothing was written; callers must check it for a
     * fail reason or a missing uri or file rather than test for null.
     */
    public static SaveResponse exportTxtEntries(List<DiaryEntry> entries, String fileName, IntCallback progress) {
        SaveResponse response = new SaveResponse();
        // From API 29 the MediaStore route is used, with the relative path as the location key;
        // older levels write to the absolute path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveTxtUri(entries, getExportRelativePath(), fileName, response, progress);
        } else {
            File file = new File(DiaryExporter.getExportDir(), fileName);
            saveTxtFile(entries, file, response, progress);
        }
        return response;
    }

    /**
     * Looks up an existing MediaStore Files row that matches all three of display name, relative
     * path and MIME type, and returns a content Uri built from the first row's _ID. It returns
     * null when there is no match, the id is blank, or any exception occurs, because every
     * exception is swallowed.
     */
    public static Uri findMediaUri(Context context, String fileName, String relativePath, String mimeType) {
        Uri uri = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.RELATIVE_PATH},
                    MediaStore.Files.FileColumns.DISPLAY_NAME + "=? AND " + MediaStore.Files.FileColumns.RELATIVE_PATH
                            + "=? AND " + MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                    new String[]{fileName, relativePath, mimeType}, null);
            if (cursor != null && cursor.moveToFirst()
                    && !cursor.isAfterLast()) {
                @SuppressLint("Range") String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                @SuppressLint("Range") String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.RELATIVE_PATH));
                if (!StringUtils.isBlank(id)) {
                    uri = Uri.parse("content://media/external/file/" + id);
                }
            }
        } catch (Exception ignored) {
        } finally {
            // If the query returned null, close() throws a NullPointerException here, and the
            // empty catch absorbs it.
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        return uri;
    }


    @TargetApi(Build.VERSION_CODES.Q)
    public static Uri saveTxtUri(List<DiaryEntry> entries, String relativePath, String fileName, SaveResponse response, IntCallback progress) {
        OutputStream os = null;
        int count = entries.size();
        // With fewer than 10 entries, each write is padded with a sleep so the progress bar takes
        // roughly one second in total.
        boolean mockProgress = count < 10;
        Uri uri = null;
        try {
            Context context = MainApplication.getInstance();
            // An existing matching row is reused, so re-exporting under the same name targets the
            // same item rather than adding a duplicate.
            uri = findMediaUri(context, fileName, relativePath, "text/plain");
            if (uri == null) {
                uri = insertMediaUri(context, fileName, relativePath, "text/plain");
            }
            if (uri == null) {
                return null;
            }
            // Mode "wt" truncates, so an older, longer export under this Uri leaves no trailing
            // bytes behind.
            os = context.getContentResolver().openOutputStream(uri, "wt");
            if (os == null) {
                return null;
            }
            int i = 0;
            for (DiaryEntry entry : entries) {
                // getBytes() with no argument encodes in the platform default charset.
                byte[] bytes = entry.getExportText(dateFormat).getBytes();
                os.write(bytes);
                if (mockProgress) {
                    // With count 4, each entry sleeps 1000/4 = 250 ms. An empty list never enters
                    // the loop, so this division cannot see zero.
                    long interval = 1000 / count;
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                i++;
                // Percent is capped at 99, so 100 is reported only after flush. With 4 entries the
                // callback receives 25, 50, 75, 99 and then 100.
                int percent = i * 100 / count;
                if (percent >= 100) {
                    percent = 99;
                }
                if (progress != null) {
                    progress.onResult(percent);
                }
            }
            os.flush();
            if (progress != null) {
                progress.onResult(100);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        } catch (Exception e) {
            response.appendFailReason("saveTxtUri ").append(e.getMessage()).append("\n");
        } finally {
            FileUtils.closeQuietly(os);
        }
        // The response fields are set whenever a Uri was obtained, including when a later write
        // step threw and a fail reason was recorded; here the parent-path field receives the bare
        // file name.
        if (uri != null) {
            response.setParentAbsPath(fileName);
            response.setUri(uri);
            response.setMimeType("text/plain");
        }
        return uri;
    }

    /**
     * Inserts a new external Files row with name, relative path and MIME type; the resolver may
     * return null, which saveTxtUri treats as failure.
     */
    public static Uri insertMediaUri(Context context, String fileName, String relativePath, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
        return context.getContentResolver().insert(MediaStore.Files.getContentUri("external"),
                values);
    }

    /**
     * Pre-Q counterpart of saveTxtUri with the same progress pacing. It returns the written file
     * only after every entry was written and flushed, and null on any exception.
     */
    public static File saveTxtFile(List<DiaryEntry> entries, File file, SaveResponse response
            , IntCallback progress) {
        FileOutputStream fos = null;
        int count = entries.size();
        boolean mockProgress = count < 10;
        File saveFile = null;
        try {
            Log.e("jdoe", "saveTxtFile " + response);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream opens in overwrite mode, so an existing file with this name is
            // replaced, not appended to.
            fos = new FileOutputStream(file);
            int i = 0;
            for (DiaryEntry entry : entries) {
                String output = entry.getExportText(dateFormat);
                fos.write(output.getBytes());
                if (mockProgress) {
                    long interval = 1000 / count;
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                i++;
                int percent = i * 100 / count;
                if (percent >= 100) {
                    percent = 99;
                }
                if (progress != null) {
                    progress.onResult(percent);
                }
            }
            fos.flush();
            if (progress != null) {
                progress.onResult(100);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            // Set only once every write and the flush have succeeded, so a failure partway leaves
            // the return value null and the response without a file.
            saveFile = file;
            response.setMimeType("text/plain");
            response.setParentAbsPath(file.getAbsolutePath());
            response.setFile(saveFile);
        } catch (Exception e) {
            response.appendFailReason("saveTxtFile ").append(e.getMessage()).append("\n");
            Log.e("jdoe", "saveTxtFile Exception " + response);
        } finally {
            FileUtils.closeQuietly(fos);
        }
        return saveFile;
    }
}
