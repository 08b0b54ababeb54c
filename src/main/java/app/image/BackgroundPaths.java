/*
 * Returns the backgrounds/resource folder under the app directory, creating it and any missing
 * parents when absent.
 */
package app.image;

import app.util2.AppDirs;

import java.io.File;

public class BackgroundPaths {

    public static File getBackgroundResourceDir() {
        File dir = new File(AppDirs.getAppDirectory().getAbsolutePath() + "/backgrounds/resource");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
}
