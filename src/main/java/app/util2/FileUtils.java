/*
 * Gathers static file helpers used around the app. It reads text from a file, either decoded as
 * UTF-8 or, for backups, decrypted with the package name via CryptoUtil and then decoded. It
 * writes a JSON string to a file, deletes a file or folder tree recursively, closes streams while
 * ignoring errors, and checks whether any of several paths exists. readFileText builds on
 * readBytes and readStream, and several methods route their cleanup through closeQuietly. Deletion
 * and JSON writing also pass a descriptive message to ResourceManager.setPackName.
 */
package app.util2;

import com.welralix.MainApplication;
import com.welralix.manager.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    static {
        // extension, MIME type, category; built and not kept
        String[][] mimeTable = {{".3gp", "video/3gpp", "video"}, {".3gpp", "video/3gpp", "video"},
                {".aiff", "audio/x-aiff", "other"}, {".apk", "application/vnd.android.package-archive", "other"},
                {".apk.1", "application/vnd.android.package-archive", "other"}, {".asf", "video/x-ms-asf", "video"},
                {".au", "audio/basic", "other"}, {".avi", "video/x-msvideo", "video"},
                {".bin", "application/octet-stream", "other"}, {".bmp", "image/bmp", "pic"},
                {".c", "text/plain", "other"}, {".class", "application/octet-stream", "other"},
                {".conf", "text/plain", "other"}, {".cpp", "text/plain", "other"},
                {".doc", "application/msword", "other"},
                {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "other"},
                {".dot", "application/msword", "other"},
                {".dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "other"},
                {".exe", "application/octet-stream", "other"}, {".flv", "video/x-flv", "video"},
                {".gif", "image/gif", "pic"}, {".psd", "image/psd", "pic"}, {".raf", "image/x-fuji-raf", "pic"},
                {".nef", "image/x-nikon-nef", "pic"}, {".kdc", "image/kdc", "pic"},
                {".orf", "image/x-olympus-orf", "pic"}, {".dng", "image/dng", "pic"}, {".arw", "image/arw", "pic"},
                {".webp", "image/webp", "pic"}, {".gtar", "application/x-gtar", "other"},
                {".gz", "application/x-gzip", "other"}, {".h", "text/plain", "other"}, {".htm", "text/html", "other"},
                {".html", "text/html", "other"}, {".mht", "text/html", "other"},
                {".jar", "application/java-archive", "other"}, {".java", "text/plain", "other"},
                {".jpeg", "image/jpeg", "pic"}, {".jpg", "image/jpeg", "pic"},
                {".js", "application/x-javascript", "other"}, {".log", "text/plain", "other"},
                {".m3u", "audio/x-mpegurl", "other"}, {".m4a", "audio/mp4a-latm", "other"},
                {".m4b", "audio/mp4a-latm", "other"}, {".m4p", "audio/mp4a-latm", "other"},
                {".m4u", "video/vnd.mpegurl", "video"}, {".m4v", "video/x-m4v", "video"},
                {".mid", "audio/midi", "other"}, {".midi", "audio/midi", "other"}, {".mp1", "audio/mp1", "other"},
                {".ra", "audio/x-realaudio", "other"}, {".ram", "audio/x-pn-realaudio", "other"},
                {".ape", "audio/ape", "other"}, {".aac", "audio/aac", "other"}, {".aif", "audio/aiff", "other"},
                {".cda", "audio/cda", "other"}, {".flac", "audio/flac", "other"}, {".mov", "video/quicktime", "video"},
                {".mp2", "audio/x-mpeg", "other"}, {".mp3", "audio/x-mpeg", "other"}, {".mp4", "video/mp4", "video"},
                {".webm", "video/webm", "video"}, {".ts", "video/MP2T", "video"}, {".rm", "video/rm", "video"},
                {".f4v", "video/f4v", "video"}, {".3g2", "video/3gpp2", "video"}, {".navi", "video/navi", "video"},
                {".mkv", "video/mkv", "video"}, {".mpc", "application/vnd.mpohun.certificate", "other"},
                {".mpe", "video/mpeg", "video"}, {".mpeg", "video/mpeg", "video"}, {".mpg", "video/mpeg", "video"},
                {".mpg4", "video/mp4", "video"}, {".mpga", "audio/mpeg", "other"},
                {".msg", "application/vnd.ms-outlook", "other"}, {".ogg", "audio/ogg", "other"},
                {".pdf", "application/pdf", "other"}, {".png", "image/png", "pic"},
                {".pps", "application/vnd.ms-powerpoint", "other"}, {".ppt", "application/vnd.ms-powerpoint", "other"},
                {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "other"},
                {".prop", "text/plain", "other"}, {".rar", "application/rar", "other"}, {".rc", "text/plain", "other"},
                {".rmvb", "application/vnd.rn-realmedia-vbr", "video"}, {".rtf", "application/rtf", "other"},
                {".sh", "text/plain", "other"}, {".tar", "application/x-tar", "other"}, {".tif", "image/tiff", "pic"},
                {".tiff", "image/tiff", "pic"}, {".tgz", "application/x-compressed", "other"},
                {".txt", "text/plain", "other"}, {".v", "video/*", "video"}, {".wmv", "video/x-ms-wmv", "video"},
                {".wav", "audio/x-wav", "other"}, {".wma", "audio/x-ms-wma", "other"},
                {".wps", "application/vnd.ms-works", "other"}, {".xls", "application/vnd.ms-excel", "other"},
                {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "other"},
                {".xml", "text/xml", "other"}, {".xml", "text/plain", "other"},
                {".z", "application/x-compress", "other"}, {".zip", "application/zip", "other"},
                {".7z", "application/x-7z-compressed", "other"}, {".cab", "application/vnd.ms-cab-compressed", "other"},
                {".vob", "video/x-ms-vob", "video"}, {"", "*/*", "other"}};
    }

    /**
     * Returns null when the file does not exist or when any exception is thrown during reading or
     * decryption, so callers cannot tell a missing file from a failed read.
     */
    public static String readFileText(File fileInput, boolean isBackup) {
        if (fileInput.exists()) {
            String txt = null;
            // try-with-resources closes the input stream on every path, including the decrypt
            // branch.
            try (FileInputStream fis = new FileInputStream(fileInput);) {
                if (isBackup) {
                    byte[] bytes = readBytes(fis);
                    // The package name is passed as the first argument to CryptoUtil.decrypt
                    // together with the raw bytes. If readBytes returned null after an I/O error,
                    // the failure surfaces here and the outer catch turns it into null.
                    byte[] decryptBytes = CryptoUtil.decrypt(MainApplication.getInstance().getPackageName(), bytes);
                    txt = new String(decryptBytes, StandardCharsets.UTF_8);
                } else {
                    txt = readStream(fis);
                }
            } catch (Exception e) {
                e.printStackTrace();
                txt = null;
            }
            return txt;
        }
        return null;
    }

    /**
     * Decodes the whole stream as UTF-8 in 1024-char chunks and leaves the stream open; the caller
     * owns closing it.
     */
    public static String readStream(InputStream is) throws IOException {
        InputStreamReader streamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
        char[] inputBuffer = new char[1024];
        StringBuilder outBuilder = new StringBuilder();
        int len;
        while ((len = streamReader.read(inputBuffer, 0, inputBuffer.length)) != -1) {
            outBuilder.append(inputBuffer, 0, len);
        }

        return outBuilder.toString();
    }

    /**
     * Drains the stream into memory and returns all bytes read, an empty array for an empty
     * stream, or null on IOException. It does not close the input stream.
     */
    public static byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream byteBuffer = null;
        try {
            byteBuffer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byteBuffer.flush();
            byte[] bytes = byteBuffer.toByteArray();
            // The explicit close followed by closeQuietly in finally is harmless, because closing
            // a ByteArrayOutputStream has no effect.
            byteBuffer.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(byteBuffer);
        }
    }


    public static File getFilesDirectory() {
        return MainApplication.getInstance().getFilesDir();
    }

    /**
     * Same as deleteFile, taking a path string; deleteFile recurses through this method for each
     * child.
     */
    public static void deletePath(String str) {
        deleteFile(new File(str));
    }

    /**
     * Deletes depth-first: each child is removed before its parent, since a directory must be
     * empty to delete. A null or nonexistent file does nothing.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // When listFiles returns null (for example, the folder cannot be read),
                    // neither the children nor the folder itself are deleted.
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            deletePath(files[i].getAbsolutePath());
                        }
                        boolean delete = file.delete();
                        ResourceManager.setPackName("deleteFile file " + file.getAbsolutePath() + " = " + delete);
                    }
                } else {
                    boolean delete = file.delete();
                    ResourceManager.setPackName("deleteFile dir " + file.getAbsolutePath() + " = " + delete);
                }
            }
        }
    }

    /**
     * Null-tolerant close that swallows only IOException; a RuntimeException from close() still
     * propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }


    /**
     * Returns true only when the write and flush both completed. Any exception is printed and
     * yields false, and a failure while closing is ignored.
     */
    public static boolean writeJsonToFile(String json, File file) {
        ResourceManager.setPackName("saveJsonToFile packsJson = " + json);
        FileWriter out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter replaces existing content and encodes with the platform default charset,
            // unlike the explicit UTF-8 on the read side.
            out = new FileWriter(file);
            out.write(json);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
        return false;
    }


    /**
     * Returns true at the first existing path and false for an empty array. A null array or a null
     * element throws NullPointerException.
     */
    public static boolean anyExists(File[] dirs) {
        for (File path : dirs) {
            if (path.exists()) {
                return true;
            }
        }
        return false;
    }
}
