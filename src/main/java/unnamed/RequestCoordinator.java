package unnamed;

import android.content.Context;

/** The once-per-process gate of the consent-style request started by MainActivity. */
public final class RequestCoordinator {
    public static final SequenceCounter counter = new SequenceCounter();
    public static RequestClient client;

    public static void attach(Context context, RequestClient requestClient) {
        client = requestClient;
    }

    // Frees the active id if it is still this request's, so a later onCreate may start another.
    public static void release(long id) {
        synchronized (counter) {
            if (counter.activeId != null && counter.activeId == id) {
                counter.activeId = null;
            }
        }
    }
}
