// Stand-ins for the pieces ConnectionSpecBuilder is merged from: the TLS connection spec and its
// entries, a date listener registry, a future-callback interface and the request/future plumbing
// (FutureUtils hands on to Guava's Futures).
package unnamed

import com.google.common.base.Function
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class TlsSpec(
    @JvmField val tls: Boolean, @JvmField val supportsTlsExtensions: Boolean,
    @JvmField val cipherSuites: Array<String>?, @JvmField val tlsVersions: Array<String>?,
)

class CipherSuiteEntry(@JvmField val javaName: String)
class TlsVersionEntry(@JvmField val javaName: String)
class DefaultConfig

interface StateListener {
    fun setUsingCleartext(enabled: Boolean)
}

interface ResultCallback {
    fun onResult(result: Any?)
    fun onFailure(t: Throwable)
}

fun interface TimeListener {
    fun onTimeChanged(date: Date?)
}

class Session(@JvmField val listener: TimeListener)

class SessionRegistry {
    @JvmField
    val sessions = CopyOnWriteArrayList<Session>()

    companion object {
        @JvmField
        val INSTANCE = SessionRegistry()
    }
}

class Worker
class EventHub(@JvmField val worker: Worker?)
class UpdateEvent

class EventState {
    @JvmField
    var update: UpdateEvent? = null
}

class UpdateTask(
    val spec: ConnectionSpecBuilder, val update: UpdateEvent?, val cleartext: Boolean, val secure: Boolean,
    val state: EventState?,
) : Runnable {
    override fun run() {
        state!!.update = update
    }
}

class BackgroundExecutor : Executor {
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "background").apply { isDaemon = true } }

    override fun execute(command: Runnable) = pool.execute(command)
}

class CallScope
class RequestSource
class ServiceBinding(val context: ServiceContext?, val config: ServiceConfig?, val tag: Byte)
class PendingRequest(@JvmField val target: ServiceBinding?, @JvmField val source: RequestSource?, @JvmField val executor: BackgroundExecutor)
class RequestOwner(@JvmField val client: RequestDispatcher)

// The service client side of a request: answers at once with `response`, or fails with `error`.
class RequestDispatcher {
    @JvmField
    var response: Any? = null

    @JvmField
    var error: Throwable? = null

    fun dispatch(target: ServiceBinding?, source: RequestSource?, extra: Any?): FutureResult =
        FutureResult().apply { error?.let { setException(it) } ?: set(response) }
}

// Passes the dispatch result on.
class TransformLambda(
    val spec: ConnectionSpecBuilder, val owner: RequestOwner, val scope: CallScope?, val request: PendingRequest, val tag: Byte,
) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? = input
}

// A failed dispatch or transform yields null.
class FallbackLambda(val spec: ConnectionSpecBuilder, val owner: RequestOwner) : Function<Exception, Any?> {
    override fun apply(input: Exception): Any? = null
}

object FutureUtils {
    @JvmStatic
    fun transform(future: ListenableFuture<Any?>, fn: Function<Any?, Any?>, executor: Executor): ListenableFuture<Any?> =
        Futures.transform(future, fn, executor)

    @JvmStatic
    fun catching(future: ListenableFuture<Any?>, type: Class<Exception>, fn: Function<Exception, Any?>, executor: Executor): ListenableFuture<Any?> =
        Futures.catching(future, type, fn, executor)
}
