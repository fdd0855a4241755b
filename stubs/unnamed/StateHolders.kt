// Stand-ins for the state-flow holders the app reads and writes: StateSource (read), StateHolder
// (also settable) and MutableStateHolder (also update), all backed by kotlinx MutableStateFlow.
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface StateSource {
    fun getValue(): Any?
    fun asFlow(): StateFlow<Any?>
}

open class StateHolder(@JvmField val flow: MutableStateFlow<Any?>) : StateSource {
    override fun getValue(): Any? = flow.value
    override fun asFlow(): StateFlow<Any?> = flow

    // With expected null the value is set; otherwise it is set only while it equals expected.
    fun updateState(expected: Any?, value: Any?): Boolean =
        if (expected == null) { flow.value = value; true } else flow.compareAndSet(expected, value)
}

class MutableStateHolder(value: Any?) : StateHolder(MutableStateFlow(value)) {
    fun update(expected: Any?, value: Any?): Boolean = updateState(expected, value)
}

object StateFlows {
    @JvmStatic
    fun asReadOnly(holder: StateHolder): StateHolder = StateHolder(holder.flow)
}
