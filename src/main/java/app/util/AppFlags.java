package app.util;

/**
 * Switches read by the network checks.
 */
public class AppFlags {
    /** When true, NetworkUtils reports the device online without asking the system. */
    public static boolean assumeOnline;
}
