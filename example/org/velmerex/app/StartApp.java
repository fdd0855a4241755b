package org.velmerex.app;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: writes each -Dpref.KEY=VALUE into the app's settings, launches MainActivity under
 * Robolectric, prints the screen, then clicks each label of -Dtap=Label1,Label2 and prints the
 * screen again after each.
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
        app.settle(30);
        System.out.println("== screen\n" + app.screen());
        for (String label : System.getProperty("tap", "").split(",")) {
            if (!label.trim().isEmpty()) {
                boolean clicked = app.click(label.trim());
                app.settle(30);
                System.out.println("== after tapping \"" + label.trim() + "\"" + (clicked ? "" : " (no such control)") + "\n" + app.screen());
            }
        }
        app.close();
    }
}
