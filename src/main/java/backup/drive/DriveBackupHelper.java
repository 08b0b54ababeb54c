/*
 * Wraps a Drive client authorized for the signed-in Google account with the drive.appdata scope,
 * so the files it creates and lists live in the app's hidden appDataFolder space. getInstance
 * lazily builds one shared helper from whichever account is signed in at that moment, and
 * clearInstance drops it so the next call rebuilds. uploadFile adds a new copy each time, and
 * getLatestFile resolves a name to the newest match. That file's id is then used by
 * openFileStream, downloadFile, updateFile or deleteFile.
 */
package backup.drive;

import android.content.Context;

import app.util2.DateUtil;
import app.util2.DebugLog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.welralix.MainApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Backup files in the Google Drive app data folder of the signed in account
 */
public class DriveBackupHelper {

    public static DriveBackupHelper instance;
    public final com.google.api.services.drive.Drive driveService;

    /**
     * Requires a signed-in user, since getAccount() is called on whatever getSignedInAccount
     * returns.
     */
    public DriveBackupHelper() {
        Context context = MainApplication.getInstance();
        GoogleSignInAccount account = GoogleSignInHelper.getSignedInAccount(context);
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        context, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
        credential.setSelectedAccount(account.getAccount());
        // Tests and tries point Drive at a replacement server with the system property drive.rootUrl; it takes no token.
        String rootUrl = System.getProperty("drive.rootUrl");
        com.google.api.services.drive.Drive.Builder builder = new com.google.api.services.drive.Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), rootUrl == null ? credential : null);
        this.driveService = (rootUrl == null ? builder : builder.setRootUrl(rootUrl))
                .setApplicationName(context.getPackageName()).build();
    }

    /**
     * Built once under the class lock and reused by later calls, so a change of account only
     * applies after clearInstance.
     */
    public static DriveBackupHelper getInstance() {
        if (instance == null) {
            synchronized (DriveBackupHelper.class) {
                if (instance == null) instance = new DriveBackupHelper();
            }
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Returns the match with the greatest createdTime, or null when nothing matches: files created
     * at 10:00, 12:00 and 11:00 give the 12:00 one. A later file whose time parses to null is
     * never chosen. If the first file's time parses to null, every comparison fails and the first
     * file is returned.
     */
    public static File getLatestFile(String fileName) throws IOException {
        DriveBackupHelper driveHelper = DriveBackupHelper.getInstance();
        List<File> files = driveHelper.queryFilesByName(fileName);
        if (files.size() > 0) {
            Long maxValue = 0L;
            File resultFile = null;
            for (File file : files) {
                if (resultFile == null) {
                    resultFile = file;
                    maxValue = DateUtil.parseUtc(resultFile.getCreatedTime().toStringRfc3339());
                    continue;
                }
                DebugLog.logTagged("SyncHelper", "queryLastFile", " file = " + file.getName());
                Long compValue = DateUtil.parseUtc(file.getCreatedTime().toStringRfc3339());
                if (compValue != null && maxValue != null && compValue.compareTo(maxValue) > 0) {
                    resultFile = file;
                    maxValue = compValue;
                }
            }
            return resultFile;
        }
        return null;
    }

    /**
     * Uses Drive's contains operator, so a name like backup.db also matches any longer name that
     * includes it. Only the appDataFolder space is searched, and only the listed fields are filled
     * in the returned File objects.
     */
    public List<com.google.api.services.drive.model.File> queryFilesByName(String fileName) throws IOException {
        // escape backslashes and quotes for the Drive query string
        String escapedName = fileName == null ? null : fileName.replace("\\", "\\\\").replace("'", "\\'");
        return driveService.files().list()
                .setFields("files(id, name, parents, createdTime, modifiedTime)")
                .setSpaces("appDataFolder").setQ("name contains '" + escapedName + "'")
                .execute().getFiles();
    }

    /**
     * Creates a new file even when one with the same name already exists; getLatestFile then picks
     * the newest of such copies.
     */
    public File uploadFile(java.io.File fileToUpload, String mediaType) throws IOException {
        File body = new File();
        body.setName(fileToUpload.getName());
        body.setParents(Collections.singletonList("appDataFolder"));
        FileContent fileContent = new FileContent(mediaType, fileToUpload);
        return this.driveService
                .files()
                .create(body, fileContent)
                .setFields("id, name, parents, createdTime, modifiedTime")
                .execute();
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public InputStream openFileStream(String fileId) throws IOException {
        return driveService.files().get(fileId).executeMediaAsInputStream();
    }

    /**
     * Null metadata changes only the content, so the id, name and parent stay the same.
     */
    public File updateFile(String fileId, java.io.File fileToUplad, String mediaType) throws IOException {
        FileContent fileContent = new FileContent(mediaType, fileToUplad);
        return driveService.files().update(fileId, null, fileContent).setFields("id, name, parents, createdTime, modifiedTime").execute();
    }

    public void deleteFile(String fileId) throws IOException {
        driveService.files().delete(fileId).execute();
    }

    /**
     * Copies in 4 KB chunks into destFile, which FileOutputStream truncates first. Both streams
     * are closed even if a read fails, and the bytes written before the failure remain in
     * destFile.
     */
    public void downloadFile(String fileId, java.io.File destFile) throws IOException {

        try (InputStream in = driveService.files().get(fileId).executeMediaAsInputStream();
             FileOutputStream fio = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[4 * 1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                fio.write(buffer, 0, bytesRead);
            }
            fio.flush();
        }
    }
}
