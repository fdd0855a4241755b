package org.velmerex.app;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: writes each -Dpref.KEY=VALUE into the app's settings, launches MainActivity under
 * Robolectric, prints the screen, then for each entry of -Dtap=Label1,Label2 clicks that label (or,
 * for Label=value, moves that slider to value), and prints the activities the app asked the system
 * to start and the screen again. The main looper's clock moves with the time the start waits.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Map<String, String> prefs = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pref.")) {
                prefs.put(name.substring(5), System.getProperty(name));
            }
        }
        AppHarness app = new AppHarness(prefs);
        app.clockMoves = true;
        app.settle(30);
        System.out.println("== screen\n" + app.screen());
        for (String label : System.getProperty("tap", "").split(",")) {
            if (!label.trim().isEmpty()) {
                int eq = label.indexOf('=');
                boolean done = eq < 0 ? app.click(label.trim())
                        : app.view().slide(label.substring(0, eq).trim(), Float.parseFloat(label.substring(eq + 1).trim()));
                app.settle(30);
                System.out.println("== after tapping \"" + label.trim() + "\"" + (done ? "" : " (no such control)"));
                Intent started;
                while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
                    System.out.println("started activity: " + started.getAction() + (started.getData() == null ? "" : " " + started.getData())
                            + (shared == null ? "" : " sharing \"" + shared.getStringExtra(Intent.EXTRA_TEXT) + "\""));
                }
                System.out.println(app.screen());
            }
        }
        app.close();
    }
}
