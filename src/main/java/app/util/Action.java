/*
 * Callback interface with a single run method taking no arguments.
 */
package app.util;

public interface Action {
    void run();
}
