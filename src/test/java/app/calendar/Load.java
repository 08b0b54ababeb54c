package app.calendar;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a fresh task store over this test's database, loaded as the app loads it.
 */
public class Load {
    public static SyncHelper fresh() throws InterruptedException {
        // the store is a process-wide singleton; each test has a new database
        SyncHelper.instance = null;
        SyncHelper store = SyncHelper.getInstance();
        store.requestLoad(null);
        while (!store.isLoaded() || store.syncing) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return store;
    }
}
