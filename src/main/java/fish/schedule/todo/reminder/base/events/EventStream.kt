package fish.schedule.todo.reminder.base.events

import android.os.Handler
import android.os.Looper

/**
 * Hands each sent value to the listeners subscribed at that time, on the main thread.
 */
class EventStream<T> {
    private val listeners = mutableListOf<(T) -> Unit>()
    private val main = Handler(Looper.getMainLooper())

    fun subscribe(listener: (T) -> Unit): Disposable {
        listeners.add(listener)
        return Disposable { listeners.remove(listener) }
    }

    fun send(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listeners.toList().forEach { it(value) }
        } else {
            main.post { send(value) }
        }
    }
}
