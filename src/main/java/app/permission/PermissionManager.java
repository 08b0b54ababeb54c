/*
 * Keeps one process-wide record of runtime permission requests. requestPermissions registers the
 * callback weakly and answers at once for names that are unknown or already granted. It asks the
 * system only for known names that are neither granted nor already in flight. The system's answers
 * are taken in onRequestPermissionsResult, which feeds the registered callbacks, drops those that
 * report done and frees the names for new requests. manifestPermissions is filled once from the
 * Manifest.permission constants and decides which names count as known.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util2.AppPrefs;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionManager {
    public static PermissionManager instance;
    public final List<WeakReference<PermissionCallback>> callbacks;
    public final Set<String> manifestPermissions;
    public final Set<String> requestedPermissions;
    public static final String TAG = "b";

    public PermissionManager() {
        this.requestedPermissions = new HashSet(1);
        this.manifestPermissions = new HashSet(1);
        this.callbacks = new ArrayList(1);
        loadManifestPermissions();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Reads each public constant of Manifest.permission by reflection; the fields are static, so
     * the argument to get is ignored. A field that can't be read adds null.
     */
    public final synchronized void loadManifestPermissions() {
        for (Field field : Manifest.permission.class.getFields()) {
            String permission = null;
            try {
                permission = (String) field.get("");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
            }
            this.manifestPermissions.add(permission);
        }
    }

    /**
     * Registration comes first so that the synchronous dispatches in collectRequestable find the
     * names already in the callback's pending set. Only a WeakReference is kept, so the caller
     * must hold the callback itself.
     */
    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback permissionCallback) {
        if (activity == null) {
            return;
        }
        registerCallback(permissions, permissionCallback);
        // Below API 23 permissions are fixed at install, so the current state is reported without
        // a dialog.
        if (Build.VERSION.SDK_INT < 23) {
            reportWithoutRequest(activity, permissions, permissionCallback);
            return;
        }
        List<String> requestable = collectRequestable(activity, permissions, permissionCallback);
        if (requestable.isEmpty()) {
            // No dialog follows from this call, so the callback is kept only while an earlier
            // request still in flight covers one of its ungranted names.
            boolean inFlight = false;
            for (String permission : permissions) {
                inFlight |= this.requestedPermissions.contains(permission) && ContextCompat.checkSelfPermission(activity, permission) != 0;
            }
            if (!inFlight) {
                unregisterCallback(permissionCallback);
            }
            return;
        }
        String[] toRequest = new String[requestable.size()];
        requestable.toArray(toRequest);
        this.requestedPermissions.addAll(requestable);
        // Names are marked in flight before the dialog, so an overlapping call won't ask for them
        // again.
        ActivityCompat.requestPermissions(activity, toRequest, 1);
    }

    /**
     * Unknown names go to the callback as NOT_FOUND and granted ones as GRANTED. Ungranted names
     * not yet in flight are returned for the dialog. An ungranted name already in flight gets no
     * dispatch and stays pending until the earlier request answers. Example: an unknown name then
     * a granted CAMERA: NOT_FOUND posts nothing while CAMERA is pending, then GRANTED empties the
     * set and posts onPermissionGranted.
     */
    public final List<String> collectRequestable(Activity activity, String[] permissions, PermissionCallback permissionCallback) {
        ArrayList requestable = new ArrayList(permissions.length);
        for (String permission : permissions) {
            if (!this.manifestPermissions.contains(permission)) {
                if (permissionCallback != null) {
                    permissionCallback.dispatchResult(permission, PermissionResult.NOT_FOUND);
                }
            } else if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                if (!this.requestedPermissions.contains(permission)) {
                    requestable.add(permission);
                }
            } else if (permissionCallback != null) {
                permissionCallback.dispatchResult(permission, PermissionResult.GRANTED);
            }
        }
        return requestable;
    }

    public final synchronized void registerCallback(String[] permissions, PermissionCallback permissionCallback) {
        if (permissionCallback == null) {
            return;
        }
        permissionCallback.addPending(permissions);
        this.callbacks.add(new WeakReference<>(permissionCallback));
    }

    /**
     * Also prunes every reference whose callback has been collected.
     */
    public final synchronized void unregisterCallback(PermissionCallback permissionCallback) {
        Iterator<WeakReference<PermissionCallback>> it = this.callbacks.iterator();
        while (it.hasNext()) {
            WeakReference<PermissionCallback> next = it.next();
            if (next.get() == permissionCallback || next.get() == null) {
                it.remove();
            }
        }
    }

    public synchronized boolean isGranted(Context context, String permission) {
        // A name outside the known set counts as granted; a null context gives false.
        return context != null && (ContextCompat.checkSelfPermission(context, permission) == 0 || !this.manifestPermissions.contains(permission));
    }

    /**
     * Uses &= instead of returning early, so every name is checked; an empty array gives true.
     */
    public synchronized boolean areAllGranted(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= isGranted(context, permission);
        }
        return allGranted;
    }

    /**
     * Only as many entries as both arrays cover are processed. Each callback gets the results in
     * order until one call returns true, and is then removed; a collected callback is removed at
     * its first name. Example: pending {A, B} with results A=0, B=-1: A returns false, then B
     * posts onPermissionDenied and returns true.
     */
    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        boolean handled;
        int length = permissions.length;
        if (grantResults.length < length) {
            length = grantResults.length;
        }
        Iterator<WeakReference<PermissionCallback>> it = this.callbacks.iterator();
        while (true) {
            // A callback is dropped once it is gone or reports that it is done.
            boolean done = false;
            if (!it.hasNext()) {
                break;
            }
            PermissionCallback permissionCallback = it.next().get();
            int i = 0;
            while (true) {
                if (i >= length) {
                    handled = false;
                    break;
                }
                AppPrefs.setBooleanPref(permissions[i], false);
                if (permissionCallback != null) {
                    handled = permissionCallback.onPermissionResult(permissions[i], grantResults[i]);
                } else {
                    handled = true;
                }
                if (handled) {
                    done = handled;
                    break;
                }
                i++;
            }
            if (done) {
                it.remove();
            }
        }
        for (int i = 0; i < length; i++) {
            this.requestedPermissions.remove(permissions[i]);
        }
    }

    /**
     * Reports each name's current state in array order: NOT_FOUND if unknown, DENIED if ungranted,
     * GRANTED otherwise. With a null callback it does nothing, and the in-flight set is never
     * touched.
     */
    public final void reportWithoutRequest(Activity activity, String[] permissions, PermissionCallback permissionCallback) {
        for (String permission : permissions) {
            if (permissionCallback != null) {
                if (!this.manifestPermissions.contains(permission)) {
                    permissionCallback.dispatchResult(permission, PermissionResult.NOT_FOUND);
                } else if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                    permissionCallback.dispatchResult(permission, PermissionResult.DENIED);
                } else {
                    permissionCallback.dispatchResult(permission, PermissionResult.GRANTED);
                }
            }
        }
    }
}
