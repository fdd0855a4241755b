// Stand-ins for the UI toolkit's suspending pointer input: the pass, event and change, the input
// node that dispatches events to its handler coroutines, and the handler body and cancellation
// that runPointerInput uses.
package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

enum class PointerEventPass { Initial, Main, Final }

class PointerInputChange(@JvmField val pressed: Boolean)

class PointerEvent(@JvmField val changes: List<Any?>)

interface PointerInputModifierNode

/** A pointer input node: the latest event, its handlers and their lock. */
class SuspendingPointerInputNode : PointerInputModifierNode {
    @JvmField var currentEvent = PointerEvent(emptyList())
    @JvmField val handlers = ArrayList<PointerEventHandlerCoroutine>()
    @JvmField val handlersLock = Any()

    /** Sends [event] through each pass to the handlers waiting for that pass. */
    fun dispatch(event: PointerEvent) {
        currentEvent = event
        for (pass in PointerEventPass.entries) synchronized(handlersLock) { ArrayList(handlers) }.forEach { it.offer(event, pass) }
    }
}

/** One handler coroutine of a node; its result resumes [completion]. */
class PointerEventHandlerCoroutine(@JvmField val node: SuspendingPointerInputNode, private val completion: Continuation<Any?>) : Continuation<Any?> {
    private var pass: PointerEventPass? = null
    private var awaiter: CancellableContinuation<PointerEvent>? = null

    override val context: CoroutineContext get() = EmptyCoroutineContext

    /** Waits for the next event of [pass]. */
    suspend fun awaitPointerEvent(pass: PointerEventPass): Any = suspendCancellableCoroutine<PointerEvent> {
        this.pass = pass
        awaiter = it
    }

    fun offer(event: PointerEvent, pass: PointerEventPass) {
        val waiting = awaiter
        if (waiting != null && pass == this.pass) {
            awaiter = null
            waiting.resume(event)
        }
    }

    fun cancel(cause: Throwable?) {
        awaiter?.cancel(cause)
        awaiter = null
    }

    override fun resumeWith(result: Result<Any?>) {
        synchronized(node.handlersLock) { node.handlers.remove(this) }
        completion.resumeWith(result)
    }
}

/** The handler body: runs the decompiled suspend block with the handler as receiver. */
class PointerHandlerBlock(context: CoroutineContext, private val block: (Any?, Any?) -> Any?, completion: Any?) {
    val body: suspend (Any?) -> Any? = { receiver -> suspendCoroutineUninterceptedOrReturn<Any?> { block.invoke(receiver, it) } }
}

/** Cancels the handler coroutine it holds. */
class HandlerCancellation(private val handler: Any?, tag: Byte) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = (handler as PointerEventHandlerCoroutine).cancel(cause)
}
