/*
 * Callback interface that receives one int result through onResult.
 */
package app.util;

public interface IntCallback {
    void onResult(int result);
}
