/*
 * Checks the wiring classes. The variant byte of ServiceFactory picks which class create() builds
 * and which values it stores, and each result is compared by reading its instance fields
 * reflectively. BundleSessionHandler is run with a feature flag on and off to see how it fills a
 * RequestState and its listener, and both a missing module and a missing window are checked. The
 * flag map is shared static state, so it is cleared after use.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    /**
     * Collects instance field values in getDeclaredFields order, skipping static fields. The lists
     * passed to check() follow that order.
     */
    private static List<Object> fields(Object o) throws Exception {
        List<Object> values = new ArrayList<>();
        for (Field field : o.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (!Modifier.isStatic(field.getModifiers())) values.add(field.get(o));
        }
        return values;
    }

    /**
     * Builds the factory with the provider first and then with the holder first. Both orders must
     * yield the same class and field values, and the counter must end at 2, so each create() reads
     * the provider exactly once.
     */
    private static void check(int variant, Object source, Object dependency, Class<?> type, Object... fields) throws Exception {
        int[] reads = {0};
        LazyProvider provider = () -> { reads[0]++; return source; };
        for (ServiceFactory f : new ServiceFactory[] {new ServiceFactory(provider, new InstanceHolder(dependency), (byte) variant),
                new ServiceFactory(new InstanceHolder(dependency), provider, (byte) variant)}) {
            Object made = f.create();
            assertSame(type, made.getClass());
            assertEquals(Arrays.asList(fields), fields(made));
        }
        assertEquals(2, reads[0]);
    }

    @Test
    public void serviceFactoryBuildsEachVariant() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Object config = new ServiceConfig(), sc = new ServiceContext(), in = new InputSource(), out = new OutputSink();
        Object tasks = new TaskSource(), options = new TaskOptions(), client = new ClientOptions(), auth = new AuthOptions();
        Object sync = new SyncOptions(), conn = new ConnectorOptions(), settings = new ServiceSettings(), queue = new WorkQueue();
        // Constant tag bytes such as (byte) 2 and (byte) 0 appear as trailing fields of the built
        // objects.
        check(0, config, sc, ServiceBinding.class, sc, config, (byte) 2);
        check(1, in, out, StreamPipeline.class, in, out);
        check(2, tasks, options, TaskRunner.class, tasks, options);
        check(3, app, client, ClientService.class, app, client, ExecutorPool.DEFAULT, (byte) 0);
        check(4, app, client, ClientConnector.class, app, client, (byte) 0);
        check(5, app, conn, ConnectorService.class, app, conn);
        check(6, app, auth, ClientConnector.class, app, auth, (byte) 1);
        check(7, app, sync, ClientConnector.class, app, sync, (byte) 2);
        // Variant 8 is given an Activity but is expected to store the application context instead.
        check(8, settings, Robolectric.buildActivity(Activity.class).get(), ContextServices.class, app, settings);
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // Bytes 9, 127 and -1 all build QueueWorker, including the negative byte.
        for (int variant : new int[] {9, 127, -1}) {
            check(variant, queue, pool, QueueWorker.class, pool, queue);
        }
        // Stops the executor's thread once the checks are done.
        pool.shutdown();
    }

    @Test
    public void bundleSessionHandlerFillsTheRequestState() throws Exception {
        SessionKey key = new SessionKey();
        Bundle args = new Bundle();
        SessionCallback cb = new SessionCallback();
        SessionState other = new SessionState();
        ListenerFactory factory = new ListenerFactory();
        EventSink sink = new EventSink();
        try {
            for (boolean attach : new boolean[] {false, true}) {
                // The flag decides whether the sink is attached to the state: it is expected only
                // when the flag is true.
                FlagProvider.instance.reader.values.put(Flags.attachEventSink, attach);
                RequestState state = new RequestState();
                BundleSessionHandler h = new BundleSessionHandler(new Injector(new Injector(null)), state, new ComponentModule(), factory, sink);
                assertSame(state, h.process(key, args, cb, other).get(5, TimeUnit.SECONDS));
                assertEquals(Arrays.asList(key, args, state.listener, attach ? sink : null), fields(state));
                // The listener holds the other state, the callback, the factory and a tag byte of
                // 20.
                assertEquals(Arrays.asList(other, cb, factory, (byte) 20), fields(state.listener));
            }
        } finally {
            // Cleared so that a flag value does not carry over into other tests.
            FlagProvider.instance.reader.values.clear();
        }
        // The missing ComponentModule is reported by process(), not by the constructor, with a
        // message naming the class.
        BundleSessionHandler noComponent = new BundleSessionHandler(new Injector(null), new RequestState(), null, factory, sink);
        assertEquals("unnamed.ComponentModule must be set", assertThrows(IllegalStateException.class,
                () -> noComponent.process(key, args, cb, other)).getMessage());
    }

    @Test
    public void defaultStateCapturesNoStackWithoutTheHook() {
        assertEquals(2, DefaultState.holder.getTag());
        assertFalse(DefaultState.holder.getFlag());
        assertNull(DefaultState.holder.captured);
    }

    @Test
    public void windowConfiguratorLetsTheWindowUseTheCutout() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        new WindowConfigurator().applyWindow(window);
        // applyWindow sets the cutout mode to ALWAYS on the window's attributes, and a null window
        // fails with NullPointerException.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, window.getAttributes().layoutInDisplayCutoutMode);
        assertThrows(NullPointerException.class, () -> new WindowConfigurator().applyWindow(null));
    }
}
