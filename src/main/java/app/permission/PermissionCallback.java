/*
 * Tracks which permission names one request still waits on and turns per-name results into user
 * callbacks. addPending must run before results arrive. dispatchResult removes each resolved name.
 * It posts onPermissionDenied on any denial, and onPermissionGranted only once the pending set is
 * empty. It returns true exactly when it has posted something, which the caller reads as
 * "finished". Callbacks run on the looper's thread, which is the main thread unless the field is
 * replaced.
 */
package app.permission;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {
    public Looper looper = Looper.getMainLooper();
    public final Set<String> pendingPermissions = new HashSet(1);

    public abstract void onPermissionDenied(String permission);

    public abstract void onPermissionGranted(String permission);

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED; every other value counts as a denial.
     */
    public final synchronized boolean onPermissionResult(String permission, int i) {
        if (i == 0) {
            return dispatchResult(permission, PermissionResult.GRANTED);
        }
        return dispatchResult(permission, PermissionResult.DENIED);
    }

    /**
     * Returning true treats a name outside the known list like a grant; a subclass returning false
     * turns it into a denial.
     */
    public synchronized boolean onNotFound(String permission) {
        return true;
    }

    public final synchronized boolean dispatchResult(final String permission, PermissionResult permissionResult) {
        this.pendingPermissions.remove(permission);
        if (permissionResult == PermissionResult.GRANTED) {
            // Example: pending {A, B}. Granting A leaves {B} and returns false. Granting B empties
            // the set and posts onPermissionGranted(B), so the granted callback carries only the
            // last name.
            if (this.pendingPermissions.isEmpty()) {
                new Handler(this.looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onPermissionGranted(permission);
                    }
                });
                return true;
            }
        } else if (permissionResult == PermissionResult.DENIED) {
            new Handler(this.looper).post(new Runnable() {
                @Override
                public void run() {
                    PermissionCallback.this.onPermissionDenied(permission);
                }
            });
            return true;
        } else if (permissionResult == PermissionResult.NOT_FOUND) {
            if (!onNotFound(permission)) {
                new Handler(this.looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onPermissionDenied(permission);
                    }
                });
                return true;
            } else if (this.pendingPermissions.isEmpty()) {
                new Handler(this.looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onPermissionGranted(permission);
                    }
                });
                return true;
            }
        }
        return false;
    }

    public final synchronized void addPending(String[] permissions) {
        Collections.addAll(this.pendingPermissions, permissions);
    }
}
