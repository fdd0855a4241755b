// Stand-ins for the ad SDK's HTTP plumbing: a small request queue (one worker thread) over
// HttpURLConnection, its request, error listener, logger and the SDK's flags.
package unnamed

import android.content.Context
import android.util.Log
import com.google.common.util.concurrent.AbstractFuture
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

// An R8-merged tagged class. Tags 2, 6 and the session callback use it as an opaque object;
// tag 21 is the HTTP stack that opens the connections for HttpNetwork.
class TaggedCallback(@JvmField val tag: Byte) {
    fun openConnection(url: URL): HttpURLConnection = (url.openConnection() as HttpURLConnection).apply {
        // Both timeouts are fixed at ten seconds here, whereas Volley's HurlStack takes them from
        // each request's retry policy, and nothing is retried.
        connectTimeout = 10_000
        readTimeout = 10_000
        useCaches = false
    }
}

// Settable futures: a request's response, a dispatch result, a session result.
open class FutureResult : AbstractFuture<Any?>() {
    public override fun set(value: Any?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)
}

class ResponseFuture : FutureResult()
class ListenableResult : FutureResult()

class RequestException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class HttpResponse(@JvmField val statusCode: Int, @JvmField val headers: Map<String, String>, @JvmField val data: ByteArray) {
    override fun toString() = "HTTP $statusCode, ${data.size} bytes"
}

class CacheDirSupplier(private val context: Context?) {
    fun get() = File(context!!.cacheDir, "http")
}

class DiskCache(@JvmField val dirSupplier: CacheDirSupplier)

class HttpNetwork(@JvmField val stack: TaggedCallback) {
    // Sends the request; a status outside 2xx or an I/O failure throws RequestException.
    fun perform(r: WebRequest): HttpResponse {
        try {
            val c = stack.openConnection(URL(r.url))
            c.requestMethod = WebRequest.METHODS[r.method]
            r.getHeaders().forEach { (k, v) -> c.setRequestProperty(k, v) }
            if (r.body != null) {
                c.doOutput = true
                c.outputStream.use { it.write(r.body) }
            }
            val code = c.responseCode
            val data = (if (code >= 400) c.errorStream else c.inputStream)?.use { it.readBytes() } ?: ByteArray(0)
            if (code !in 200..299) throw RequestException("HTTP $code")
            val headers = c.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
            c.disconnect()
            return HttpResponse(code, headers, data)
        } catch (e: java.io.IOException) {
            throw RequestException(e.toString(), e)
        }
    }
}

class HttpRequestQueue(@JvmField val cache: DiskCache, @JvmField val network: HttpNetwork) {
    private val pending = LinkedBlockingQueue<WebRequest>()

    /**
     * One daemon thread takes the requests in order and never reads the disk cache; Volley's
     * RequestQueue.start instead launches a cache dispatcher and a pool of network dispatchers.
     */
    fun start() {
        Thread({
            while (true) {
                val r = pending.take()
                try {
                    // The response or error is handed over on this worker thread, while Volley's
                    // default delivery posts it to the main thread.
                    r.deliverResponse(network.perform(r))
                } catch (e: Exception) {
                    r.errorListener.onErrorResponse(e)
                }
            }
        }, "http-request-queue").apply { isDaemon = true }.start()
    }

    fun add(r: WebRequest) = pending.add(r)
}

object RequestQueues {
    @JvmStatic
    fun create(context: Context): HttpRequestQueue {
        val app = context.applicationContext ?: context
        return HttpRequestQueue(DiskCache(CacheDirSupplier(app)), HttpNetwork(TaggedCallback(21))).apply { start() }
    }
}

class WebRequest(
    @JvmField val helper: NetworkRequestHelper, @JvmField val method: Int, @JvmField val url: String,
    @JvmField val future: ResponseFuture, @JvmField val errorListener: RequestErrorListener,
    @JvmField val body: ByteArray?, private val headers: Map<String, String>?, @JvmField val logger: RequestLogger,
) {
    @Throws(RequestException::class)
    fun getHeaders(): Map<String, String> = headers ?: emptyMap()

    fun deliverResponse(response: HttpResponse) {
        if (RequestLogger.isEnabled()) logger.log("onNetworkResponse", response)
        future.set(response)
    }

    companion object {
        // Method numbers as the queue's callers pass them.
        @JvmField
        val METHODS = arrayOf("GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH")
    }
}

class RequestErrorListener(@JvmField val helper: NetworkRequestHelper, @JvmField val url: String, @JvmField val future: ResponseFuture) {
    fun onErrorResponse(error: Throwable) {
        future.setException(error)
    }
}

class NetworkRequestEvent(@JvmField val url: String, @JvmField val method: String, @JvmField val headers: Map<*, *>?, @JvmField val body: ByteArray?) {
    override fun toString() = "$method $url $headers, ${body?.size ?: 0} bytes"
}

class RequestLogger {
    fun log(name: String, event: Any) {
        Log.d("RequestLogger", "$name: $event")
    }

    companion object {
        @JvmStatic
        fun isEnabled() = FlagProvider.instance.reader.read(Flags.logNetworkRequests) as Boolean
    }
}

class Flags private constructor(@JvmField val defaultValue: Any) {
    companion object {
        @JvmField
        val useDefaultRequestQueue = Flags(false)

        @JvmField
        val attachEventSink = Flags(false)

        @JvmField
        val logNetworkRequests = Flags(false)

        // The SDK loads flag values here; the stand-in keeps the defaults and any value set in the reader.
        @JvmStatic
        fun initialize(context: Context?) {
        }
    }
}

class FlagProvider {
    @JvmField
    val reader = Reader()

    class Reader {
        @JvmField
        val values = ConcurrentHashMap<Flags, Any>()

        fun read(flag: Flags): Any = values[flag] ?: flag.defaultValue
    }

    companion object {
        @JvmField
        val instance = FlagProvider()
    }
}
