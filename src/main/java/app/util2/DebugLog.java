package app.util2;

/**
 * Logging hooks; both do nothing.
 */
public class DebugLog {


    /**
     * Callers still evaluate the arguments even though nothing is logged.
     */
    public static void log(String msg, Object arg) {
    }

    public static void logTagged(String tag, String msg, Object arg) {
    }
}
