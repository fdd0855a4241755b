// Stand-in for the lifecycle runtime (Lifecycle, LifecycleOwner, LifecycleRegistry): a small
// registry whose observers (one-argument functions) get each new state, and the current one when added.
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

enum class LifecycleState { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

interface LifecycleHolder {
    val lifecycle: LifecycleRef
}

open class LifecycleRef {
    private val observers = CopyOnWriteArrayList<Any>()

    var currentState = LifecycleState.INITIALIZED
        set(value) {
            field = value
            for (o in observers) (o as? (Any?) -> Any?)?.invoke(value)
        }

    open fun addObserver(observer: Any) {
        observers.add(observer)
        (observer as? (Any?) -> Any?)?.invoke(currentState)
    }

    open fun removeObserver(observer: Any) {
        observers.remove(observer)
    }
}
