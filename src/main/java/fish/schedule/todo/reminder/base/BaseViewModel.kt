package fish.schedule.todo.reminder.base

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import fish.schedule.todo.reminder.base.events.Disposable
import fish.schedule.todo.reminder.base.events.EventStream
import fish.schedule.todo.reminder.base.events.TransientEvent

/**
 * A screen's view model: a state the screen observes while it is started, and one-time events
 * it subscribes to. Subclasses take the screen's actions and call setState and emit.
 */
abstract class BaseViewModel<S : Any> : ViewModel() {
    private val liveState = MutableLiveData<S>()
    val events = EventStream<TransientEvent>()

    /** The latest state, or null before the first. */
    val state: S? get() = liveState.value

    protected fun setState(state: S) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveState.value = state else liveState.postValue(state)
    }

    protected fun emit(event: TransientEvent) = events.send(event)

    fun observe(owner: LifecycleOwner, observer: (S) -> Unit) = liveState.observe(owner) { observer(it) }

    fun subscribe(listener: (TransientEvent) -> Unit): Disposable = events.subscribe(listener)

    fun observeState(owner: LifecycleOwner, observer: (S) -> Unit) = observe(owner, observer)

    fun observeEvents(listener: (TransientEvent) -> Unit) = subscribe(listener)

    fun subscribeEvents(listener: (TransientEvent) -> Unit) = subscribe(listener)

    fun subscribeToEvents(listener: (TransientEvent) -> Unit) = subscribe(listener)

    /** Takes an action from the screen; each view model handles its own kinds. */
    open fun dispatch(action: Any) {
    }

    fun send(action: Any) = dispatch(action)

    fun handle(action: Any) = dispatch(action)

    fun process(action: Any) = dispatch(action)

    fun issue(action: Any) = dispatch(action)
}
