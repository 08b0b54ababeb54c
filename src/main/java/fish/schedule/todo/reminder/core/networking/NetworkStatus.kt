package fish.schedule.todo.reminder.core.networking

/**
 * Whether the device has a network, as the NetworkListener last heard it.
 */
object NetworkStatus {
    @Volatile
    internal var connected = false

    fun isConnected(): Boolean = connected

    fun isOnline(): Boolean = connected
}
