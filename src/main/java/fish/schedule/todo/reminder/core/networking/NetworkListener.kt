/*
 * ConnectivityManager callback that sets NetworkStatus.connected as networks become available or
 * are lost; it has effect only once registered.
 */
package fish.schedule.todo.reminder.core.networking

import android.net.ConnectivityManager
import android.net.Network
import fish.schedule.todo.reminder.util.Logger

/**
 * Keeps NetworkStatus in step with the default network.
 */
class NetworkListener : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        NetworkStatus.connected = true
        Logger.debug { "network available" }
    }

    override fun onLost(network: Network) {
        NetworkStatus.connected = false
        Logger.debug { "network lost" }
    }
}
