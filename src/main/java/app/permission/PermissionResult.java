/*
 * Outcome for one permission name, passed to PermissionCallback.dispatchResult.
 */
package app.permission;

public enum PermissionResult {
    GRANTED,
    DENIED,
    NOT_FOUND;
}
