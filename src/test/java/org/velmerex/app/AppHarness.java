/*
 * Drives the app from JUnit. The constructor writes the settings store, builds and resumes
 * MainActivity, then settles. Tests read and act on the Compose tree through view(), screen() and
 * click(), and each action is followed by settle rounds. settle() is the single pump: every round
 * idles the main looper, adopts a pending PlaybackService start, answers a new permission request
 * and sleeps. service and answered carry state from round to round, and close() tears down the
 * activity and then the service. LocalServer is a separate HTTP stub whose routes tests fill
 * before the app fetches them.
 */
package org.velmerex.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.velmerex.app.playback.PlaybackService;

import unnamed.ComposeView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start and the tests: launches MainActivity under Robolectric,
 * runs the main looper, creates PlaybackService once a controller binds to it (as Android would)
 * and, while allowPermissions is set, allows a permission the app asks for. With clockMoves set, the
 * main looper's clock moves with the time it waits, as on a device.
 */
public final class AppHarness {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /**
     * Stays null until settle() first sees a start of PlaybackService; from then on it is that one
     * instance.
     */
    public PlaybackService service;
    public boolean allowPermissions = true;
    /**
     * When false, each round idles the looper for zero time, so tasks posted with a delay wait
     * until a test moves the clock itself.
     */
    public boolean clockMoves;
    /**
     * Real sleep per settle round, and also the clock step when clockMoves is set; await's 100
     * rounds of 50 ms give about five seconds.
     */
    private static final long WAIT_MS = 50;
    /**
     * Last permission request already granted, compared by identity so the same request is not
     * answered again in a later round.
     */
    private ShadowActivity.PermissionsRequest answered;

    public AppHarness(Map<String, String> prefs) {
        Application app = RuntimeEnvironment.getApplication();
        // Written with commit, which is synchronous, before the activity is built, so MainActivity
        // sees these values during setup.
        SharedPreferences.Editor editor = app.getSharedPreferences("velmerex_settings", 0).edit();
        prefs.forEach(editor::putString);
        editor.commit();
        // setup() runs create, start, postCreate, resume and visible; five settle rounds then let
        // the first loads and the service start finish.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle(5);
    }

    public ComposeView view() {
        // Assumes the content frame's first child is the ComposeView; any other root makes the
        // cast throw.
        return (ComposeView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public String screen() {
        return view().dump();
    }

    public boolean click(String label) {
        // The result of the label match is returned only after settling, so the caller sees the
        // screen after the click has taken effect.
        boolean clicked = view().click(label);
        settle(5);
        return clicked;
    }

    /** Settles until the screen satisfies done, for at most about five seconds. */
    public boolean await(BooleanSupplier done) {
        // done is checked after each settle, never before the first one, so at least one round
        // always runs.
        for (int i = 0; i < 100; i++) {
            settle(1);
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public void settle(int rounds) {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < rounds; i++) {
            // Pending work runs first, so a service start or permission request it produces is
            // handled in this same round.
            shadowOf(Looper.getMainLooper()).idle();
            Intent asked = shadowOf(app).peekNextStartedService();
            // Only the first PlaybackService start is adopted; once service is set, later starts
            // stay queued.
            if (service == null && asked != null && asked.getComponent() != null
                    && PlaybackService.class.getName().equals(asked.getComponent().getClassName())) {
                // Pops the intent peeked above so it is not handled twice.
                shadowOf(app).getNextStartedService();
                // Builds and creates the service with the app's own intent, as the system would
                // after a start request.
                service = Robolectric.buildService(PlaybackService.class, asked).create().get();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // With allowPermissions false the request is left alone; answered is not updated, so a
            // later round with the flag set still grants it.
            if (allowPermissions && request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // Every requested permission is reported granted, in the same order as
                // requestedPermissions.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            try {
                // The real sleep lets HTTP and player threads outside the looper make progress
                // between idles.
                Thread.sleep(WAIT_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the round goes on without the rest of its sleep.
                Thread.currentThread().interrupt();
            }
            // A zero duration runs only tasks that are already due; with clockMoves set, the
            // looper clock advances by the 50 ms just slept.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMoves ? WAIT_MS : 0));
        }
    }

    public void close() {
        // The activity is destroyed before the service, and the looper is idled last so posted
        // cleanup runs before the next test.
        controller.pause().stop().destroy();
        if (service != null) {
            // Called directly because no ServiceController is kept for the adopted service.
            service.onDestroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A local HTTP server on 127.0.0.1 answering each path with a status and a body. */
    public static final class LocalServer implements AutoCloseable {
        /**
         * Maps a path to {Integer status, byte[] body}; a concurrent map because the server thread
         * reads it while tests write it.
         */
        public final Map<String, Object[]> routes = new ConcurrentHashMap<>();
        private final HttpServer server;

        public LocalServer() throws IOException {
            // Port 0 lets the OS choose a free port; url() reads it back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // Only the path is matched, so a query string is ignored; unknown paths answer 404
                // with no body.
                Object[] route = routes.getOrDefault(exchange.getRequestURI().getPath(), new Object[] {404, new byte[0]});
                byte[] body = (byte[]) route[1];
                // HttpServer takes -1 to mean no body follows, which an empty array needs;
                // otherwise the exact length is sent.
                exchange.sendResponseHeaders((Integer) route[0], body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public void serve(String path, int status, byte[] body) {
            routes.put(path, new Object[] {status, body});
        }

        @Override
        public void close() {
            // A delay of 0 stops at once, without waiting for exchanges in progress.
            server.stop(0);
        }
    }
}
