/*
 * Tests PlaybackService directly, without an activity. setUp creates the service through a
 * ServiceController and takes its player. gated() serves a live stream whose responses block on a
 * semaphore, so each test decides when audio arrives. stall() chains play, a buffering pause
 * measured on the system clock and the gate release, then reports whether the service prepared its
 * own live item again. The second test covers session lookup, the stop rules on task removal and
 * the release path. tearDown frees the gate before destroying the service so no handler thread
 * stays blocked.
 */
package org.velmerex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemClock;
import org.velmerex.app.playback.PlaybackService;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Starts with no permits; each release lets exactly one waiting request through.
     */
    final Semaphore gate = new Semaphore(0);
    HttpServer server;
    ServiceController<PlaybackService> sc;
    PlaybackService s;
    ExoPlayerImpl p;
    String url;

    static HttpServer gated(Semaphore gate) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each request waits here for one permit, so the player stays buffering until the test
            // releases it.
            gate.acquireUninterruptibly();
            // A length of 0 means chunked; 100 zero bytes are written and closing the exchange
            // ends the stream.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[100]);
            ex.close();
        });
        server.start();
        return server;
    }

    /**
     * Only the id, uri and title vary; every other part of the item is an empty default.
     */
    public static MediaItem item(String id, String url, String title) {
        MetadataBuilder m = new MetadataBuilder();
        m.title = title;
        return new MediaItem(id, new ClippingConfig(new ClippingBuilder()), new LocalConfiguration(Uri.parse(url), null, null,
                null, Collections.EMPTY_LIST, null, ImmutableArraySeq.EMPTY, ExoPlayerImpl.TIME_UNSET),
                new LiveConfig(new LiveConfigBuilder()), new MediaMetadata(m), RequestMetadata.EMPTY);
    }

    /**
     * Polls up to 100 times, 50 ms apart, idling the looper each time (about five seconds), and
     * fails the test if done never holds.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before public void setUp() throws Exception {
        server = gated(gate);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live";
        sc = Robolectric.buildService(PlaybackService.class).create();
        s = sc.get();
        // The controller is cast to ExoPlayerImpl so tests can read fields such as released and
        // playbackInfo.
        p = (ExoPlayerImpl) s.player.getController();
    }

    @After public void tearDown() {
        // 100 permits free any request still waiting before the service and the server go away.
        gate.release(100);
        sc.destroy();
        server.stop(0);
    }

    ConnectivityManager.NetworkCallback[] callbacks() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Lists the callbacks currently registered with the shadow ConnectivityManager; the tests
        // count them to check registration and removal.
        return shadowOf(cm).getNetworkCallbacks().toArray(new ConnectivityManager.NetworkCallback[0]);
    }

    void play(String id) throws Exception {
        // Stops first so each call prepares from a stopped player.
        p.stop();
        p.setMediaItem(item(id, url, "A - B"));
        p.prepare();
        p.play();
        shadowOf(Looper.getMainLooper()).idle();
        // The gated server has not answered yet, so state 2 is expected before any data.
        assertEquals(2, p.getPlaybackState());
    }

    // Buffers for ms, then lets the stream through: was the service's own live item prepared again?
    boolean stall(String id, long ms, Runnable tick) throws Exception {
        play(id);
        tick.run();
        // tick runs first so that, in the network variant, the callback can be what records the
        // stall start.
        assertNotNull(s.stallStartTime);
        // Moves the system clock while still buffering: 30000 ms leaves the item alone, and 31000
        // ms leads the service to prepare again in the cases below.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        gate.release();
        // Waits until either the released data plays or the service has swapped in its own item.
        settle(() -> p.isPlaying() || prepared());
        tick.run();
        return prepared();
    }

    boolean prepared() {
        // The service's own live item is recognised by its title; the test items are titled A - B.
        return "Sample Station".equals(String.valueOf(p.getMediaMetadata().title));
    }

    @Test public void staleLiveStreamIsPreparedAgain() throws Exception {
        Runnable none = () -> { };
        // 30 s of buffering is tolerated: playback resumes and the stall mark is cleared.
        assertFalse(stall("velmerex-live", 30000, none));
        assertTrue(p.isPlaying());
        assertNull(s.stallStartTime);
        // 31 s on the velmerex-live id triggers a new prepare; the same wait on an item whose id
        // is the url does not.
        assertTrue(stall("velmerex-live", 31000, none));
        assertFalse(stall(url, 31000, none));

        // With the player listener removed, the stall must be tracked through the network
        // callback, and the same 30 s / 31 s split still holds.
        p.removeListener(s.playerEventListener);
        Runnable network = () -> {
            // Reports a network as available on every registered callback, then runs what they
            // posted.
            for (ConnectivityManager.NetworkCallback cb : callbacks()) cb.onAvailable(ShadowNetwork.newInstance(1));
            shadowOf(Looper.getMainLooper()).idle();
        };
        assertFalse(stall("velmerex-live", 30000, network));
        assertTrue(stall("velmerex-live", 31000, network));
    }

    @Test public void sessionTaskRemovalAndRelease() throws Exception {
        PlaybackViewModel vm = new PlaybackViewModel(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayerImpl session = s.player;
        // While the service lives, any controller gets the same session object.
        assertSame(session, s.onGetSession(new ControllerInfo("other.app", 1)));
        // Building a PlaybackViewModel connects it to the running session.
        assertTrue(vm.player.impl.isConnected());

        play("velmerex-live");
        gate.release();
        settle(p::isPlaying);
        // While playing, removing the task keeps the service alive; once paused, the same call
        // stops it.
        s.onTaskRemoved(new Intent());
        assertFalse(shadowOf(s).isStoppedBySelf());
        p.pause();
        s.onTaskRemoved(new Intent());
        assertTrue(shadowOf(s).isStoppedBySelf());

        // Exactly one network callback is registered while the service lives; onDestroy must
        // remove it.
        assertEquals(1, callbacks().length);
        s.onDestroy();
        assertNull(s.onGetSession(new ControllerInfo("other.app", 1)));
        assertTrue(p.released);
        assertEquals(1, p.playbackInfo.playbackState);
        assertFalse(vm.player.impl.isConnected());
        // The session is dropped from the static SESSIONS map, so it cannot carry over into later
        // tests.
        assertFalse(MediaPlayerImpl.SESSIONS.containsValue(session));
        assertEquals(0, callbacks().length);
        // A second onDestroy is tolerated and leaves player null.
        s.onDestroy();
        assertNull(s.player);
    }
}
