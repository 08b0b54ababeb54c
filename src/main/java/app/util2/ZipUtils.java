/*
 * Extracts a zip archive into a directory and builds one from a file or directory tree, streaming
 * through fixed-size buffers. unzip walks the entries in archive order, recreates directories and
 * files under the target, and skips any entry whose canonical path lands outside it. I/O errors
 * propagate out of unzip after both streams are closed. zip reports success as a boolean and hands
 * each top-level item to addToZip, which recurses through subdirectories and names entries
 * relative to the source.
 */
package app.util2;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void unzip(File file, File toDir) throws IOException {
        String destDirPath = toDir.getAbsolutePath();
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            zis = new ZipInputStream(new FileInputStream(file));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                if (!ze.isDirectory()) {
                    int index;
                    Log.e("ZIP", destDirPath + "/" + fileName);
                    File entryFile = new File(destDirPath + "/" + fileName);
                    // skip entries that would land outside the target directory
                    if (!isInsideDir(entryFile, toDir)) {
                        continue;
                    }
                    // create the file on disk
                    if (!entryFile.exists()) {
                        Log.e("ZIP", "Create the file:" + destDirPath + "/" + fileName);
                        // Parent directories are created here because a file entry can come before
                        // its directory entry, or without one.
                        entryFile.getParentFile().mkdirs();
                        entryFile.createNewFile();
                    }
                    fos = new FileOutputStream(entryFile);
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each loop copies exactly one entry.
                    while ((index = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, index);
                        fos.flush();
                    }
                    fos.close();
                    // Cleared so the finally block does not close this stream again; finally only
                    // closes a stream left open by a failed copy.
                    fos = null;
                } else {
                    // Directory entry names end in '/', which is dropped here, so "img/" becomes
                    // "img".
                    String dirs = fileName.substring(0, fileName.length() - 1);
                    File file2 = new File(destDirPath + "/" + dirs);
                    if (!isInsideDir(file2, toDir)) {
                        continue;
                    }
                    file2.mkdirs();
                }
            }
        } finally {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly((Closeable) zis);
        }
    }

    private static boolean isInsideDir(File target, File dir) throws IOException {
        // Canonical paths resolve ".." and symbolic links, and the appended separator keeps out a
        // sibling that shares the prefix. With toDir /data/out, entries resolving to /data/x or
        // /data/outer/y both fail the prefix /data/out/ and are skipped. The target directory
        // itself also fails this check.
        return target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

    public static boolean zip(File src, File dst) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(dst));
            if (src.isDirectory()) {
                // Only the children are added, each with base src/, so the directory's own name is
                // not in the archive. A tree backup/a.db and backup/img/x.png becomes entries a.db
                // and img/x.png.
                String[] filelist = src.list();
                for (int i = 0; i < filelist.length; i++) {
                    addToZip(src + "/", filelist[i], zos);
                }
            } else {
                addToZip(src.getParent() + "/", src.getName(), zos);
            }
            // finish writes the zip's central directory. The stream itself is closed in finally
            // whether or not this succeeds.
            zos.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(zos);
        }
    }

    /**
     * fileName carries the path below base, which stays fixed through the recursion, so it is used
     * directly as the entry name.
     */
    public static void addToZip(String base, String fileName, ZipOutputStream zos) throws IOException {
        if (zos == null) {
            return;
        }
        File userFile = new File(base + fileName);
        if (userFile.isFile()) {
            //创建一个代表压缩文件中的一个文件的ZipEntry对象
            ZipEntry entry = new ZipEntry(fileName);
            FileInputStream fis = new FileInputStream(userFile);
            //添加ZipEntry，并ZipEntry中写入文件流
            zos.putNextEntry(entry);
            int bufferSize = 1024 * 4;
            byte[] buffer = new byte[bufferSize];
            int length = 0;
            while ((length = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, length);//Write current entry bytes. Here write pointer will move forward from current loc to read length.
            }
            zos.closeEntry();
            fis.close();
        } else {
            //添加Entry
            String[] filelist = userFile.list();
            // Only an empty directory gets its own entry; non-empty ones are implied by their
            // children's paths.
            if (filelist.length <= 0) {
                //Adds an empty directory entry "dir/"
                ZipEntry entry = new ZipEntry(fileName + "/");
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
            for (int i = 0; i < filelist.length; i++) {
                addToZip(base, fileName + "/" + filelist[i], zos);
            }
        }
    }
}
