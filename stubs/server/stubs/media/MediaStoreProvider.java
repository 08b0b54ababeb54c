/*
 * A stand-in for the device's MediaStore provider (authority "media"), which the Robolectric host
 * lacks, for tests and tries: register it with Robolectric.setupContentProvider(MediaStoreProvider.class,
 * MediaStore.AUTHORITY). A row inserted into a collection is a real file in the shared folder that
 * its RELATIVE_PATH names (Download/..., as Environment gives it), named DISPLAY_NAME; query finds rows whose columns equal the selection's arguments
 * ("A=? AND B=?"); openFile opens a row's file.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file of a row: the shared folder its relative path starts with, the rest of that path, its name. */
    public static File fileOf(ContentValues row) {
        String[] path = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
        File folder = Environment.getExternalStoragePublicDirectory(path[0]);
        return new File(path.length > 1 ? new File(folder, path[1]) : folder, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String[] columns = selection == null ? new String[0] : selection.split(" AND ");
        for (ContentValues row : rows) {
            boolean match = true;
            for (int i = 0; i < columns.length; i++) {
                match &= selectionArgs[i].equals(row.getAsString(columns[i].replace("=?", "").trim()));
            }
            if (match) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        if (id < 1 || id > rows.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = fileOf(rows.get(id - 1));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
