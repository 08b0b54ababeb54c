package app.util;

/**
 * Told when SyncHelper has loaded the tasks.
 */
public interface SyncListener {
    void onSync();
}
