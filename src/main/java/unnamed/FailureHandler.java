package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

/** Failure of the consent-style request: logs it and frees the id, so the next start retries. */
public final class FailureHandler implements Function1 {
    public final long id;

    public FailureHandler(long id, WeakReference activity) {
        this.id = id;
    }

    @Override
    public Object invoke(Object error) {
        Log.w("RequestCoordinator", "request failed: " + error);
        RequestCoordinator.release(id);
        return kotlin.Unit.INSTANCE;
    }
}
