/*
 * Tests playback as the player screen shows it, through AppHarness and the screen's
 * PlaybackViewModel. The constructor registers the LocalServer fixtures before any test starts the
 * app: a 160000-byte file, an empty file and a one-entry archive list. status() cuts the dump down
 * to the status lines between two Spacers after the live button, and awaitStatus() polls it.
 * state() reads the view model's current PlaybackState for the mode, error, position and duration
 * checks.
 */
package org.velmerex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.sun.net.httpserver.HttpServer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * JUnit creates one instance per test, so every test gets its own server and port.
     */
    final AppHarness.LocalServer server = new AppHarness.LocalServer();
    AppHarness h;

    public PlaybackTest() throws Exception {
        server.serve("/a.mp3", 200, new byte[160000]);
        // A zero-length body is sent by LocalServer with no body at all.
        server.serve("/empty.mp3", 200, new byte[0]);
        server.serve("/list.json", 200, ("[{\"title\":\"Ep 1\",\"url\":\"" + server.url("/a.mp3") + "\"}]").getBytes());
    }

    @After public void tearDown() {
        if (h != null) h.close();
        server.close();
    }

    PlaybackViewModel vm() {
        // Looks up the screen's model under PlayerScreenModel's class name as key, so the screen
        // must already have created it.
        return ((PlayerScreenModel) h.activity.getViewModelStore().get(PlayerScreenModel.class.getName())).player;
    }

    PlaybackState state() {
        return (PlaybackState) vm().state.getValue();
    }

    List<String> status() {
        String s = h.screen();
        // Starts after the first Spacer following the line that ends in live" (the Play live or
        // Stop live button) and stops at the next Spacer; the 7 skips the "Spacer\n" just found.
        int i = s.indexOf("Spacer\n", s.indexOf(" live\"\n")) + 7;
        return Arrays.stream(s.substring(i, s.indexOf("Spacer", i)).trim().split("\n"))
                .map(line -> line.trim().replaceFirst("^Text \"(.*)\"$", "$1")).collect(Collectors.toList());
    }

    boolean awaitStatus(String... lines) {
        // Compares exact lists: any extra or missing line counts as not matched yet.
        return h.await(() -> status().equals(Arrays.asList(lines)));
    }

    @Test public void playLiveAsksForNotificationsThenCannotPlayWithoutNetwork() {
        h = new AppHarness(Map.of());
        // Leaves permission requests unanswered so the live start stays pending.
        h.allowPermissions = false;
        h.click("Play live");
        ShadowActivity.PermissionsRequest asked = shadowOf(h.activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // Nothing plays while the request is unanswered.
        assertTrue(awaitStatus("Tap Play live to listen"));

        h.allowPermissions = true;
        // One round grants the pending request and adopts the service; with no reachable live
        // stream, a connection-failure error follows.
        h.settle(1);
        ExoPlayerImpl p = (ExoPlayerImpl) h.service.player.getController();
        assertEquals("velmerex-live", p.getCurrentMediaItem().mediaId);
        assertTrue(awaitStatus("Can't play the live stream right now"));
        assertEquals("ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", state().error);
        assertTrue(h.screen().contains("Text \"Play live\""));

        int[] events = {0};
        // Counts player events to show that the second tap still drives the player.
        p.addListener(() -> events[0]++);
        h.click("Play live");
        // The same request object means the granted permission was not asked for again.
        assertSame(asked, shadowOf(h.activity).getLastRequestedPermission());
        assertTrue(events[0] > 0);
    }

    @Test public void liveTitlesAndStopLive() throws Exception {
        Semaphore gate = new Semaphore(0);
        HttpServer live = PlaybackServiceTest.gated(gate);
        try {
            String url = "http://127.0.0.1:" + live.getAddress().getPort() + "/live";
            h = new AppHarness(Map.of());
            ExoPlayerImpl p = (ExoPlayerImpl) h.service.player.getController();
            // Spaces around the title are trimmed and " - " splits it into two status lines, A and
            // B.
            p.setMediaItem(PlaybackServiceTest.item("velmerex-live", url, " A - B "));
            p.prepare();
            p.play();
            // Before the gate opens the player is buffering, which shows as Reconnecting… next to
            // Stop live.
            assertTrue(awaitStatus("Reconnecting…"));
            assertTrue(h.screen().contains("Text \"Stop live\""));
            gate.release();
            assertTrue(awaitStatus("A", "B"));
            assertEquals(PlaybackMode.Live, state().mode);
            assertEquals(0, state().duration);

            h.click("Stop live");
            assertTrue(awaitStatus("Tap Play live to listen"));
            // Stopping resets the state to a default PlaybackState.
            assertEquals(new PlaybackState(), state());

            // The split needs " - " with spaces, so Solo-Show stays one line.
            p.setMediaItem(PlaybackServiceTest.item("velmerex-live", url, "Solo-Show"));
            p.prepare();
            p.play();
            gate.release();
            assertTrue(awaitStatus("Solo-Show"));
        } finally {
            // Frees any request still waiting so no handler thread stays blocked after the server
            // stops.
            gate.release(10);
            live.stop(0);
        }
    }

    @Test public void archiveTitlesAndErrors() {
        h = new AppHarness(Map.of());
        // With no title given, the archive shows the generic Playing archive line.
        vm().playArchive(server.url("/a.mp3"), null);
        assertTrue(awaitStatus("Playing archive"));
        assertEquals(PlaybackMode.Archive, state().mode);

        vm().playArchive(server.url("/empty.mp3"), "Ep 2");
        // An empty body fails with No audio data; the title passed in is kept, and no seek slider
        // is shown.
        assertTrue(awaitStatus("Can't play this archive right now"));
        assertEquals("No audio data", state().error);
        assertEquals("Ep 2", state().track.title);
        assertFalse(h.screen().contains("Slider"));
    }

    @Test public void archiveFromListPlaysWithSeekBar() {
        h = new AppHarness(Map.of("archives_url", server.url("/list.json")));
        h.click("Archives");
        assertTrue(h.await(() -> h.screen().contains("desc=\"Play archive\"")));
        h.click("Play archive");
        assertTrue(h.await(() -> state().isPlaying));
        assertTrue(h.screen().contains("Text \"Play live\""));
        assertEquals(PlaybackMode.Archive, state().mode);
        assertTrue(awaitStatus("Ep 1"));

        // Moves the looper clock 3 s; the screen then shows 0:03 elapsed and a 0:10 total.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(h.await(() -> h.screen().contains("Text \"0:03\"\n") && h.screen().contains("Text \"0:10\"\n")));
        h.click("Pause");
        // While paused, 4 more seconds pass without moving the position, which stays at 3000.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        h.settle(1);
        assertFalse(state().isPlaying);
        assertEquals(3000, state().position);
        assertTrue(h.screen().contains("Text \"Resume\""));

        // Sets the Seek slider to 8000 ms; after a settle the position and the 0:08 label follow
        // it.
        assertTrue(h.view().slide("Seek", 8000f));
        h.settle(1);
        assertEquals(8000, state().position);
        assertTrue(h.screen().contains("Text \"0:08\"\n"));
        h.click("Resume");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        h.settle(1);
        assertTrue(state().isPlaying);
        // One second after resuming the position is 9000, so playback continues from the sought
        // point.
        assertEquals(9000, state().position);
    }
}
