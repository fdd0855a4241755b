/*
 * Exercises the archives screen end to end against LocalServer. The archives_url preference points
 * the app at a served JSON list. The tests check the rendered rows, the browser link, back
 * navigation and the loading, error, retry and empty states. Each test builds its own AppHarness,
 * and tearDown closes it before the server.
 */
package org.velmerex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {
    private AppHarness.LocalServer server;
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        server = new AppHarness.LocalServer();
    }

    @After
    public void tearDown() {
        if (app != null) app.close();
        server.close();
    }

    /**
     * Every JSON fixture goes to the one path that the archives_url preference names.
     */
    private void serve(String json) {
        server.serve("/archives.json", 200, json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void archivesListAndLink() {
        // The first entry has a playable url; the second has only a link and a null subtitle, and
        // no subtitle line is expected for it.
        serve("[{\"title\":\"Morning show\",\"subtitle\":\"Monday\",\"description\":\"News and music\",\"url\":\"" + server.url("/a.mp3") + "\"},"
                + "{\"title\":\"Station site\",\"subtitle\":null,\"link\":\"https://radio.test/page\"}]");
        app = new AppHarness(Map.of("archives_url", server.url("/archives.json")));
        assertTrue(app.click("Archives"));
        assertTrue(app.await(() -> app.screen().contains("Morning show")));
        String screen = app.screen();
        // Matches exact dump indentation: title, subtitle and description sit one level deeper
        // than the play button that follows them.
        assertTrue(screen, screen.contains("Text \"Morning show\"\n          Text \"Monday\"\n          Text \"News and music\"\n        Text \"▶\" desc=\"Play archive\""));
        assertTrue(screen, screen.contains("Text \"Station site\"\n        Text \"↗\" desc=\"Open in browser\""));
        assertFalse(screen.contains("Play live"));

        assertTrue(app.click("Open in browser"));
        // The link is opened through an ACTION_VIEW intent that Robolectric records instead of
        // launching anything.
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://radio.test/page", view.getDataString());

        assertTrue(app.click("Back"));
        // Back returns to the player screen, whose Play live button was absent while the archives
        // showed.
        assertTrue(app.screen().contains("Play live"));
        assertFalse(app.screen().contains("Station site"));
    }

    @Test
    public void loadingErrorRetryEmpty() throws Exception {
        Socket[] held = new Socket[1];
        // A backlog of 1 on a socket that accepts but never answers keeps the app's request
        // pending, so the Loading state can be seen.
        try (ServerSocket stall = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread accept = new Thread(() -> {
                try {
                    held[0] = stall.accept();
                } catch (Exception ignored) {
                }
            });
            accept.start();
            app = new AppHarness(Map.of("archives_url", "http://127.0.0.1:" + stall.getLocalPort() + "/archives.json"));
            assertTrue(app.click("Archives"));
            // Checked straight after the click, before any response could arrive.
            assertTrue(app.screen().contains("Loading…"));
            assertFalse(app.screen().contains("Retry"));
            accept.join(5000);
            // Closing the accepted socket without any reply makes the pending request fail, which
            // must surface as the load error.
            held[0].close();
        }
        assertTrue(app.await(() -> app.screen().contains("Couldn't load the archives")));
        assertTrue(app.screen().contains("\"Retry\""));

        // Retry has to reach a working server, so the preference is rewritten to LocalServer
        // first; the empty-list message proves the screen reread it.
        serve("[]");
        RuntimeEnvironment.getApplication().getSharedPreferences("velmerex_settings", 0).edit()
                .putString("archives_url", server.url("/archives.json")).commit();
        assertTrue(app.click("Retry"));
        assertTrue(app.await(() -> app.screen().contains("No archives yet")));
        assertFalse(app.screen().contains("Retry"));

        // With a 500 and no body, reopening the screen must show Retry again and not the earlier
        // empty state, so every open reloads.
        server.serve("/archives.json", 500, new byte[0]);
        app.click("Back");
        app.click("Archives");
        assertTrue(app.await(() -> app.screen().contains("Retry")));
        assertFalse(app.screen().contains("No archives yet"));
    }
}
