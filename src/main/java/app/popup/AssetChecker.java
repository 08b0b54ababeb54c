/*
 * Lazily created singleton that answers whether a file name appears in an asset directory, caching
 * each directory's listing from the application's AssetManager.
 */
package app.popup;

import com.welralix.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AssetChecker {
    public static AssetChecker instance;
    public HashMap<String, List<String>> assetCache = new HashMap<>();

    public static AssetChecker getInstance() {
        if (instance == null) {
            synchronized (AssetChecker.class) {
                if (instance == null) {
                    instance = new AssetChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Only a cache hit for the name returns early. A miss lists the directory again and replaces
     * its cache entry, so absent names cost a fresh listing each time. A null listing is cached as
     * empty, and any exception yields false.
     */
    public boolean assetExists(String dir, String fileName) {
        try {
            List<String> fileList;
            List<String> list = this.assetCache.get(dir);
            if (list != null && list.contains(fileName)) {
                return true;
            }
            String[] files = MainApplication.getInstance().getAssets().list(dir);
            if (files != null) {
                fileList = Arrays.asList(files);
            } else {
                fileList = new ArrayList<>();
            }
            this.assetCache.put(dir, fileList);
            if (fileList.contains(fileName)) {
                return true;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }
}
