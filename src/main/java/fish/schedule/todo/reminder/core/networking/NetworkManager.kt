package fish.schedule.todo.reminder.core.networking

import android.content.Context
import android.net.ConnectivityManager
import fish.schedule.todo.reminder.ReflogApp

/**
 * Registers network callbacks with the system's ConnectivityManager.
 */
class NetworkManager private constructor(private val connectivity: ConnectivityManager) {
    companion object {
        private var instance: NetworkManager? = null

        @Synchronized
        fun getInstance(): NetworkManager = instance ?: NetworkManager(
            ReflogApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        ).also { instance = it }
    }

    /**
     * The callback hears the current default network at once, then each change.
     */
    fun register(listener: ConnectivityManager.NetworkCallback) {
        NetworkStatus.connected = connectivity.activeNetwork != null
        connectivity.registerDefaultNetworkCallback(listener)
    }
}
