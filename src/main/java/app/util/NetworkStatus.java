/*
 * Contract that reports network state through two separate boolean queries.
 */
package app.util;

public interface NetworkStatus {

    boolean isAvailable();
    boolean isConnected();
}
