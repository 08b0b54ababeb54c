package fish.schedule.todo.reminder.base

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.events.Disposable

/**
 * Logs named events to Firebase Analytics and hands each event's value to the screens that
 * listen for it. The last value of each name is kept until unsubscribe, so a screen that
 * subscribes later (after coming back) still hears what happened while it was away.
 */
class Analytics private constructor() {
    companion object {
        val instance: Analytics = Analytics()

        fun get(): Analytics = instance

        @JvmName("shared")
        fun getInstance(): Analytics = instance

        fun trackCompletedItemsChanged() = instance.logEvent("completed_items_changed")
    }

    private val values = mutableMapOf<String, Any>()
    private val listeners = mutableMapOf<String, MutableList<(Any) -> Unit>>()

    /** consumer hears the kept value at once, if any, then every later value of eventName. */
    fun subscribe(eventName: String, consumer: (Any) -> Unit): Disposable {
        listeners.getOrPut(eventName) { mutableListOf() }.add(consumer)
        values[eventName]?.let(consumer)
        return Disposable { listeners[eventName]?.remove(consumer) }
    }

    /** Drops eventName's listeners and its kept value. */
    fun unsubscribe(eventName: String) {
        listeners.remove(eventName)
        values.remove(eventName)
    }

    /** A null value clears the kept one. */
    fun logEvent(eventName: String, params: EventParams = EventParams.empty()) {
        runCatching { ReflogApp.instance.analytics().logEvent(eventName.replace(' ', '_'), params.toBundle()) }
        val value = params.value
        if (value == null) {
            values.remove(eventName)
            return
        }
        values[eventName] = value
        listeners[eventName]?.toList()?.forEach { it(value) }
    }

    fun log(eventName: String, params: EventParams = EventParams.empty()) = logEvent(eventName, params)

    fun track(eventName: String, params: EventParams = EventParams.empty()) = logEvent(eventName, params)
}
