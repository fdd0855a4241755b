/*
 * Sends HTTP requests through one request queue shared by every instance, created by the first
 * constructor call under a static lock. A flag decides whether that queue is the default one or a
 * hand-built queue with a disk cache. performRequest builds a request tied to a future it returns,
 * logs the request when logging is enabled, and enqueues it.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class NetworkRequestHelper {
    public static final Object initLock = new Object();
    public static HttpRequestQueue requestQueue = null;

    public NetworkRequestHelper(Context context) {
        // The application context is preferred so the static queue is not built from a
        // shorter-lived context such as an activity.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        synchronized (initLock) {
            // The check sits inside the lock, so constructors racing on several threads create the
            // queue only once.
            if (requestQueue == null) {
                Flags.initialize(context);
                if (((Boolean) FlagProvider.instance.reader.read(Flags.useDefaultRequestQueue)).booleanValue()) {
                    requestQueue = RequestQueues.create(context);
                } else {
                    HttpNetwork network = new HttpNetwork(new TaggedCallback((byte) 21));
                    Context applicationContext = context.getApplicationContext();
                    CacheDirSupplier cacheDirSupplier = new CacheDirSupplier(applicationContext);
                    requestQueue = new HttpRequestQueue(new DiskCache(cacheDirSupplier), network);
                    // Only the hand-built queue is started here; the default queue is used exactly
                    // as RequestQueues.create returns it.
                    requestQueue.start();
                }
            }
        }
    }

    public final ResponseFuture performRequest(int method, String url, HashMap headers, byte[] body) {
        ResponseFuture webRequestState = new ResponseFuture();
        RequestErrorListener callback = new RequestErrorListener(this, url, webRequestState);
        RequestLogger protoLogger = new RequestLogger();
        WebRequest webRequest = new WebRequest(this, method, url, webRequestState, callback, body, headers, protoLogger);

        // A failure to read headers for logging only produces a warning; the request is still
        // enqueued either way.
        if (RequestLogger.isEnabled()) {
            try {
                Map requestHeaders = webRequest.getHeaders();
                byte[] requestBody = body;
                if (body == null) {
                    requestBody = null;
                }
                if (RequestLogger.isEnabled()) {
                    // method indexes WebRequest.METHODS, so a value outside that table throws
                    // here.
                    protoLogger.log("onNetworkRequest", new NetworkRequestEvent(url, WebRequest.METHODS[method], requestHeaders, requestBody));
                }
            } catch (RequestException e) {
                Logger.warn(e.getMessage());
            }
        }
        requestQueue.add(webRequest);
        // The future is returned right after enqueueing, without waiting for a response.
        return webRequestState;
    }
}
