/*
 * Sets up the main screen when the activity is created. It enables edge-to-edge system bars,
 * stores the application context and restores the saved theme mode into shared app state. It
 * starts a background request only when the shared counter has no active one, and then installs
 * the composed UI. The request path takes a fresh id under the counter's lock, gives the callbacks
 * a weak reference to this activity, and runs the task on the registry's executor. The UI path
 * either reuses a ComposeView already in the content frame or creates one and sets the view-tree
 * owner tags it needs.
 */
package org.velmerex.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Queue;

import unnamed.ActivityRefTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.ComponentRegistry;
import unnamed.ComposableLambda;
import unnamed.ComposeView;
import unnamed.ContentFactory;
import unnamed.DarkModeDetector;
import unnamed.EdgeToEdge;
import unnamed.FailureHandler;
import unnamed.RequestClient;
import unnamed.RequestCoordinator;
import unnamed.RequestTask;
import unnamed.SuccessCallback;
import unnamed.SequenceCounter;
import unnamed.StateHolder;
import unnamed.SystemBarStyle;
import unnamed.TaggedCallback;
import unnamed.ThemeMode;
import unnamed.ViewDefaults;
import unnamed.ViewTreeLifecycleOwner;
import unnamed.ViewTreeSavedStateRegistryOwner;
import unnamed.ViewTreeViewModelStoreOwner;

public final class MainActivity extends BaseActivity {
    public static final int STABLE;

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Two bar styles are passed, one for each system bar. They differ only in their first two
        // colour arguments, and both get the same kind of dark-mode detector.
        EdgeToEdge.enable(this,
                new SystemBarStyle(0x00000000, 0x00000000, 0x000000,
                        new DarkModeDetector((byte) 6)),
                new SystemBarStyle(0xE6FFFFFF, 0x801B1B1B, 0x000000,
                        new DarkModeDetector((byte) 6)));
        super.onCreate(savedInstanceState);

        // Store the application context and apply the saved theme mode (System when none matches).
        Context context = AppState.appContext = getApplicationContext();
        StateHolder themeState = AppState.themeState;
        // Mode 0 is Context.MODE_PRIVATE. A missing preference yields null, and null equals no
        // entry's key, so the fallback below applies.
        String string = context.getSharedPreferences("velmerex_settings", 0).getString("theme_mode", null);
        Iterator iterator = ThemeMode.entries.iterator();
        ThemeMode match = null;
        while (iterator.hasNext()) {
            ThemeMode mode = (ThemeMode) iterator.next();
            // The loop stops at the first entry whose key equals the stored string, so entries
            // later in the list with the same key are never chosen.
            if (mode.key.equals(string)) {
                match = mode;
                break;
            }
        }
        ThemeMode themeMode = match == null ? ThemeMode.System : match;
        // The chosen mode is written into the theme state holder taken from AppState, with null as
        // the first argument.
        themeState.updateState(null, themeMode);

        // Start a new request only when none is active.
        SequenceCounter counter = RequestCoordinator.counter;
        Long requestId;
        // The check and the increment share the counter's monitor, so two concurrent creations
        // cannot both claim an id. Example: lastId 4, activeId null and not finished sets both to
        // 5 and returns 5. A second call before activeId is cleared gets null and skips the
        // request.
        synchronized (counter) {
            if (!counter.finished && counter.activeId == null) {
                counter.activeId = counter.lastId += 1L;
                requestId = counter.lastId;
            } else {
                requestId = null;
            }
        }
        if (requestId != null) {
            long id = requestId;
            Context applicationContext = getApplicationContext();
            // The weak reference lets the listener and both callbacks reach this activity without
            // keeping it alive after it is destroyed.
            WeakReference reference = new WeakReference<>(this);
            contextAwareHelper.addListener(new ActivityRefTask(id, reference));
            RequestClient client = (RequestClient) ComponentRegistry.forContext(applicationContext).clientProvider.get();
            // The client comes from the registry bound to the application context rather than the
            // activity. It is attached to the coordinator before its fields are set.
            RequestCoordinator.attach(applicationContext, client);
            TaggedCallback params = new TaggedCallback((byte) 2);
            SuccessCallback onSuccess = new SuccessCallback(id, applicationContext, reference, client);
            FailureHandler onFailure = new FailureHandler(id, reference);
            // Only the requested flag is written under the client's lock. The params and the
            // rate-limiter timestamp are set after the lock is released.
            synchronized (client.lock) {
                client.requested = true;
            }
            client.params = params;
            ((Queue) client.rateLimiter.timestamps.get()).add(System.currentTimeMillis());
            ComponentRegistry registry = client.registry;
            RequestTask task = new RequestTask(registry, this, params, onSuccess, onFailure, (byte) 9, false);
            // The task carries both callbacks and runs on the registry's executor, so onCreate
            // returns without waiting for the result.
            registry.executor.execute(task);
        }

        // The numeric key and the boolean are passed to ComposableLambda unchanged. The content
        // factory receives this activity.
        ComposableLambda content = new ComposableLambda(1876970774, true, new ContentFactory(this, (byte) 5));
        ViewGroup.LayoutParams layoutParams = ViewDefaults.LAYOUT_PARAMS;
        // Reuse an existing ComposeView if the content view already holds one.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView existing;
        // Only the first child of the content frame is checked. No child, or a child of any other
        // type, leads to creating a new view.
        if (childAt instanceof ComposeView) {
            existing = (ComposeView) childAt;
        } else {
            existing = null;
        }
        // An existing view only gets its content replaced. The owner tags and setContentView are
        // skipped because that view is already installed.
        if (existing != null) {
            existing.setParentCompositionContext(null);
            existing.setContent(content);
            return;
        }
        ComposeView composeView = new ComposeView(this);
        composeView.setParentCompositionContext(null);
        composeView.setContent(content);
        View decorView = getWindow().getDecorView();
        // Each owner tag is set on the decor view only when none is found, so owners installed
        // earlier are kept.
        if (ViewTreeLifecycleOwner.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_lifecycle_owner, this);
        }
        if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_view_model_store_owner, this);
        }
        if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
        }
        setContentView(composeView, ViewDefaults.LAYOUT_PARAMS);
    }
}
