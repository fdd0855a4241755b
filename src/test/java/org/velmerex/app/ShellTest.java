/*
 * Tests MainActivity's startup and top-level actions: the first screen, the window bar colours,
 * theme resolution from saved settings and from the theme dialog, the one-time startup request,
 * and the Share, Archives and Privacy settings buttons. reset() returns the static state to
 * defaults before each test, since it outlives any activity: the request counter, the canned
 * RequestTask answer, the ready flag and the theme. start() closes any running harness before
 * building a new one, so only one activity at a time works on that shared state.
 */
package org.velmerex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import java.util.Map;
import java.util.Queue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private AppHarness app;

    @Before
    public void reset() {
        synchronized (RequestCoordinator.counter) {
            RequestCoordinator.counter.finished = false;
            RequestCoordinator.counter.activeId = null;
        }
        // With this answer the request finishes and Privacy settings stays hidden, as
        // startShowsPlayerScreen checks.
        RequestTask.setAnswer(false, null);
        GlobalFlags.readyFlag.update(null, false);
        AppState.themeState.updateState(null, ThemeMode.System);
    }

    @After
    public void close() {
        if (app != null) app.close();
        // Clears the canned answer again so later test classes also start from it.
        RequestTask.setAnswer(false, null);
    }

    private AppHarness start(Map<String, String> prefs) {
        if (app != null) app.close();
        return app = new AppHarness(prefs);
    }

    private Object scheme() {
        // The colour scheme is read from the locals of the root's first child.
        return ((LocalMap) app.view().root().children.get(0).locals).get(ColorSchemes.localColorScheme);
    }

    private static Queue<?> requests() {
        RequestClient client = (RequestClient) ComponentRegistry.forContext(RuntimeEnvironment.getApplication()).clientProvider.get();
        // The rate limiter's recorded timestamps; their count grows by one for each startup
        // request actually sent.
        return (Queue<?>) client.rateLimiter.timestamps.get();
    }

    @Test
    public void startShowsPlayerScreen() {
        // Counted before start because the queue is shared across tests.
        int before = requests().size();
        start(Map.of());
        String screen = app.screen();
        for (String s : new String[] {"\"Velmerex Radio\"", "desc=\"Station logo\"", "\"Play live\"", "\"Tap Play live to listen\"", "\"Share\"", "\"Archives\"", "\"Theme\""}) {
            assertTrue(s, screen.contains(s));
        }
        assertFalse(screen.contains("Privacy settings"));
        assertEquals(0, app.activity.getWindow().getStatusBarColor());
        assertEquals(0xE6FFFFFF, app.activity.getWindow().getNavigationBarColor());
        assertEquals(ThemeMode.System, AppState.themeState.getValue());
        assertSame(ColorSchemes.light(), scheme());
        // Exactly one request is sent on start, and it ends finished with no active id.
        assertEquals(before + 1, requests().size());
        assertTrue(RequestCoordinator.counter.finished);
        assertNull(RequestCoordinator.counter.activeId);
    }

    @Test
    @Config(qualifiers = "night")
    public void systemModeFollowsNightConfiguration() {
        // The night qualifier makes System resolve to the dark scheme and a different navigation
        // bar colour.
        start(Map.of());
        assertEquals(0x801B1B1B, app.activity.getWindow().getNavigationBarColor());
        assertSame(ColorSchemes.dark(), scheme());
    }

    @Test
    public void savedThemeModeOrSystem() {
        start(Map.of("theme_mode", "dark"));
        assertEquals(ThemeMode.Dark, AppState.themeState.getValue());
        assertSame(ColorSchemes.dark(), scheme());
        // An unknown saved value falls back to System.
        start(Map.of("theme_mode", "purple"));
        assertEquals(ThemeMode.System, AppState.themeState.getValue());
        assertSame(ColorSchemes.light(), scheme());
        start(Map.of("theme_mode", "light"));
        assertEquals(ThemeMode.Light, AppState.themeState.getValue());
        // Sets Dark in memory and then clears the settings: the next start must return to System
        // instead of keeping the static value.
        AppState.themeState.updateState(null, ThemeMode.Dark);
        RuntimeEnvironment.getApplication().getSharedPreferences("velmerex_settings", 0).edit().clear().commit();
        start(Map.of());
        assertEquals(ThemeMode.System, AppState.themeState.getValue());
    }

    @Test
    public void secondCreateWhileRequestActiveStartsNone() {
        int before = requests().size();
        // create() alone starts the request, and nothing idles the looper until below, so it is
        // still active when the second activity is created.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create();
        Long active = RequestCoordinator.counter.activeId;
        assertNotNull(active);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create();
        // The second create joins the active request: same active id, lastId unchanged and only
        // one new timestamp.
        assertEquals(active, RequestCoordinator.counter.activeId);
        assertEquals(active.longValue(), RequestCoordinator.counter.lastId);
        assertEquals(before + 1, requests().size());
        // Idling delivers the result, which finishes the request and clears the active id.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RequestCoordinator.counter.finished);
        assertNull(RequestCoordinator.counter.activeId);
        first.destroy();
        second.destroy();
    }

    @Test
    public void failedRequestLetsNextStartRetry() {
        // An error answer leaves the request unfinished and clears the active id, so the next
        // start sends a new request with the next id.
        RequestTask.setAnswer(false, "offline");
        start(Map.of());
        long id = RequestCoordinator.counter.lastId;
        assertFalse(RequestCoordinator.counter.finished);
        assertNull(RequestCoordinator.counter.activeId);
        RequestTask.setAnswer(true, null);
        start(Map.of());
        assertEquals(id + 1, RequestCoordinator.counter.lastId);
        assertTrue(RequestCoordinator.counter.finished);
        // A successful request with a true answer shows the Privacy settings button.
        assertTrue(app.screen().contains("\"Privacy settings\""));
        start(Map.of());
        // After a success a third start sends nothing, and lastId stays at id + 1.
        assertEquals(id + 1, RequestCoordinator.counter.lastId);
    }

    @Test
    public void themeDialogPicksAndSaves() {
        start(Map.of());
        assertTrue(app.click("Theme"));
        String screen = app.screen();
        for (String s : new String[] {"Choose a theme", "\"System\"", "\"Light\"", "\"Dark\""}) {
            assertTrue(s, screen.contains(s));
        }
        // Choosing Dark saves "dark", applies the dark scheme and closes the dialog.
        assertTrue(app.click("Dark"));
        assertEquals("dark", RuntimeEnvironment.getApplication().getSharedPreferences("velmerex_settings", 0).getString("theme_mode", null));
        assertEquals(ThemeMode.Dark, AppState.themeState.getValue());
        assertSame(ColorSchemes.dark(), scheme());
        assertFalse(app.screen().contains("Choose a theme"));
        // Resetting the in-memory mode and starting again proves that Dark is read back from
        // settings.
        AppState.themeState.updateState(null, ThemeMode.System);
        start(Map.of());
        assertEquals(ThemeMode.Dark, AppState.themeState.getValue());
        assertSame(ColorSchemes.dark(), scheme());
    }

    @Test
    public void actionButtons() {
        Application context = RuntimeEnvironment.getApplication();
        RequestTask.setAnswer(true, null);
        start(Map.of());
        assertTrue(app.click("Share"));
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text SEND carrying the station name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Velmerex Radio", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(app.click("Archives"));
        assertTrue(app.screen().contains("desc=\"Back\""));
        assertTrue(app.click("Back"));

        assertTrue(app.click("Privacy settings"));
        Intent settings = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Opens the app's details page, addressed by a package: uri.
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
        // Clearing the ready flag hides the button after two settle rounds.
        GlobalFlags.readyFlag.update(null, false);
        app.settle(2);
        assertFalse(app.screen().contains("Privacy settings"));
    }
}
