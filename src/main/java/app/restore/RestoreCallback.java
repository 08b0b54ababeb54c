/*
 * Receives restore results as a bare int code or as a RestoreResponse.
 */
package app.restore;

public interface RestoreCallback {



    void onRestoreCode(int code);

    void onRestoreResponse(RestoreResponse response);
}
