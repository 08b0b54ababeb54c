/*
 * Generic callback that delivers a result together with its int position.
 */
package app.util;

public interface PositionedCallback<T> {
    void onResult(T result, int position);
}
