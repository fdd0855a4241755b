package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AndroidX component activity: the lifecycle owner (driven by the activity
 * callbacks), the view-model store owner, the saved-state owner, and contextAwareHelper, whose
 * listeners run when the activity is destroyed.
 */
public class BaseActivity extends RegistryOwnerActivity implements LifecycleHolder, StoreOwner {
    public final Listeners contextAwareHelper = new Listeners();
    private final LifecycleRef lifecycle = new LifecycleRef();
    private final Map<String, Object> store = new HashMap<>();

    @Override
    public LifecycleRef getLifecycle() {
        return lifecycle;
    }

    @Override
    public Map<String, Object> getViewModelStore() {
        return store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.setCurrentState(LifecycleState.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.setCurrentState(LifecycleState.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.setCurrentState(LifecycleState.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycle.setCurrentState(LifecycleState.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.setCurrentState(LifecycleState.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.setCurrentState(LifecycleState.DESTROYED);
        // Runs listeners at destroy, then drops them; AndroidX runs them from onCreate.
        contextAwareHelper.destroyed();
        if (!isChangingConfigurations()) {
            // Only drops entries; AndroidX also clears each view model and keeps the store for the
            // activity recreated after a configuration change.
            store.clear();
        }
        super.onDestroy();
    }

    public static final class Listeners {
        private final List<Runnable> listeners = new ArrayList<>();

        public void addListener(Runnable listener) {
            listeners.add(listener);
        }

        void destroyed() {
            for (Runnable listener : listeners) {
                listener.run();
            }
            listeners.clear();
        }
    }
}
