// Stand-ins for the UI toolkit's suspending pointer input: the pass (o42), event (n42) and change
// (r42), the input node (v42/au2) that dispatches events to its handler coroutines (yt2), and the
// coroutine plumbing runPointerInput uses (pm4, fe2, g6, nm0), handing on to kotlin's own.
package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

enum class o42 { Initial, Main, Final }

class r42(@JvmField val d: Boolean)

class n42(@JvmField val a: List<Any?>)

interface v42

/** A pointer input node: F is the latest event, G its handlers (c adds one), H their lock. */
class au2 : v42 {
    @JvmField var F = n42(emptyList())
    @JvmField val G = Handlers()
    @JvmField val H = Any()

    class Handlers : ArrayList<yt2>() { fun c(handler: yt2) = add(handler) }

    /** Sends [event] through each pass to the handlers waiting for that pass. */
    fun dispatch(event: n42) {
        F = event
        for (pass in o42.entries) synchronized(H) { ArrayList(G) }.forEach { it.offer(event, pass) }
    }
}

/** One handler coroutine of a node; its result resumes [completion]. */
class yt2(@JvmField val r: au2, private val completion: Continuation<Any?>) : Continuation<Any?> {
    private var pass: o42? = null
    private var awaiter: CancellableContinuation<n42>? = null

    override val context: CoroutineContext get() = EmptyCoroutineContext

    /** Waits for the next event of [pass]. */
    suspend fun b(pass: o42): Any = suspendCancellableCoroutine<n42> {
        this.pass = pass
        awaiter = it
    }

    fun offer(event: n42, pass: o42) {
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
        synchronized(r.H) { r.G.remove(this) }
        completion.resumeWith(result)
    }
}

/** The handler body: runs the decompiled suspend block with the handler as receiver. */
class nm0(context: CoroutineContext, private val block: (Any?, Any?) -> Any?, completion: Any?) {
    val body: suspend (Any?) -> Any? = { receiver -> suspendCoroutineUninterceptedOrReturn<Any?> { block.invoke(receiver, it) } }
}

object pm4 {
    @JvmStatic fun <T> k(c: Continuation<T>): Continuation<T> = c.intercepted()

    @JvmStatic fun h(receiver: Any?, completion: Continuation<Any?>, block: nm0): Continuation<Any?> {
        @Suppress("UNCHECKED_CAST")
        return block.body.createCoroutineUnintercepted(receiver, completion) as Continuation<Any?>
    }
}

class fe2(private val c: Continuation<Any?>) {
    fun e(value: Any?) = c.resume(value)
}

/** Cancels the handler coroutine it holds. */
class g6(private val handler: Any?, tag: Byte) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = (handler as yt2).cancel(cause)
}
