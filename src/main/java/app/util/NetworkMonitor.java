/*
 * Sets a static flag true on onAvailable and false on onLost, so whichever callback ran last
 * decides its value.
 */
package app.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

// Tracks whether a network is currently available.
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    public static final String TAG = NetworkMonitor.class.getSimpleName();

    /**
     * Static, so every instance writes the same flag and readers need no reference.
     */
    public static boolean available;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        available = true;
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.e(TAG, "onLost: ");
        available = false;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
    }
}
