// Stand-in for the media library's data- and media-source factories. Only the HTTP settings act:
// the player opens its items through this chain; the callbacks and listener sets are only held.
package unnamed

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpSourceFactory {
    @JvmField var allowCrossProtocolRedirects = false
    @JvmField var connectTimeoutMs = 8000
    @JvmField var readTimeoutMs = 8000

    // Opens uri with these settings and returns the connection of a 2xx answer. Redirects are
    // followed here (at most 20), between http and https only when allowed. Failures throw
    // PlayerError: 2001 no connection or a refused redirect, 2002 timeout, 2004 another status.
    fun open(uri: Uri): HttpURLConnection {
        var url = URL(uri.toString())
        repeat(21) {
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = connectTimeoutMs
            connection.readTimeout = readTimeoutMs
            connection.instanceFollowRedirects = false
            val code = try {
                connection.responseCode
            } catch (e: IOException) {
                connection.disconnect()
                throw PlayerError.of(e)
            }
            if (code in 200..299) return connection
            val redirect = code in 300..303 || code == 307 || code == 308
            val location = if (redirect) connection.getHeaderField("Location") else null
            connection.disconnect()
            if (location == null) throw PlayerError(null, if (redirect) 2001 else 2004)
            val next = URL(url, location)
            if (next.protocol != url.protocol && !allowCrossProtocolRedirects) throw PlayerError(null, 2001)
            url = next
        }
        throw PlayerError(null, 2001)
    }
}

// Two library roles share this name: the default data-source factory over an HTTP factory, and
// the display-bounded bitmap loader.
class CombinedAdapter private constructor(
    private val http: HttpSourceFactory?, @JvmField val loader: BitmapLoader?, @JvmField val displaySize: DisplaySize?
) : BitmapLoader {
    constructor(context: Context, http: HttpSourceFactory) : this(http, null, null)
    constructor(loader: BitmapLoader, displaySize: DisplaySize, tag: Byte) : this(null, loader, displaySize)

    fun open(uri: Uri) = http!!.open(uri)
}

class SourceProvider(private val upstream: CombinedAdapter) {
    private var callback: Any? = null

    fun setSourceCallback(callback: Any?) {
        this.callback = callback
    }

    fun open(uri: Uri) = upstream.open(uri)
}

class SourceCallback(@JvmField val listeners: WrappedListenerSet)

class FallbackSource(tag: Byte)

// Items play from the live provider; the fallback provider is only held.
class CompositeSourceFactory(private val live: SourceProvider, @JvmField val fallback: SourceProvider) {
    fun open(uri: Uri) = live.open(uri)
}

class MediaSourceFactoryAdapter(private val factory: CompositeSourceFactory, tag: Byte) {
    fun get() = factory
}

class WrappedListenerSet(@JvmField val factory: WrappedFactory)

class WrappedFactory(tag: Byte)
