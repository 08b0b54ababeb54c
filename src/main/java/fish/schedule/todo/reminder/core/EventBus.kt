package fish.schedule.todo.reminder.core

import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.Disposable
import fish.schedule.todo.reminder.base.events.EventStream

/**
 * App-wide notices between screens: a settings screen queues one (pending().put) and sends the
 * queue when it is left (flush); post sends at once. "changed" is sent by notifyChanged.
 */
object EventBus {
    val instance: EventBus get() = this

    private val pending = LinkedHashMap<String, EventParams>()
    private val stream = EventStream<Pair<String, EventParams>>()

    fun pending(): MutableMap<String, EventParams> = pending

    fun flush() {
        val queued = pending.toList()
        pending.clear()
        queued.forEach { (name, params) -> post(name, params) }
    }

    fun post(name: String, params: EventParams) = stream.send(name to params)

    fun notifyChanged() = post("changed", EventParams.of(true))

    fun subscribe(listener: (String, EventParams) -> Unit): Disposable = stream.subscribe { (name, params) -> listener(name, params) }
}
