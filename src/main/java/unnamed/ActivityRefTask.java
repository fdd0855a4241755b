package unnamed;

import java.lang.ref.WeakReference;

/** Runs when the activity that started request id goes away: frees the id if still active. */
public final class ActivityRefTask implements Runnable {
    public final long id;

    public ActivityRefTask(long id, WeakReference activity) {
        this.id = id;
    }

    @Override
    public void run() {
        RequestCoordinator.release(id);
    }
}
