package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * MainActivity's success callback for the consent-style request: publishes whether privacy options
 * are required, marks the request finished and frees its id.
 */
public final class SuccessCallback implements Runnable {
    public final long id;
    public final RequestClient client;

    public SuccessCallback(long id, Context context, WeakReference activity, RequestClient client) {
        this.id = id;
        this.client = client;
    }

    @Override
    public void run() {
        GlobalFlags.readyFlag.update(null, client.privacyOptionsRequired);
        synchronized (RequestCoordinator.counter) {
            RequestCoordinator.counter.finished = true;
        }
        RequestCoordinator.release(id);
    }
}
