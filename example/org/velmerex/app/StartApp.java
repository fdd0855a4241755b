package org.velmerex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import org.velmerex.app.playback.PlaybackService;

import unnamed.ComposeView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part under Robolectric. It writes each -Dpref.KEY=VALUE into the
 * app's settings, launches MainActivity, prints the screen, then clicks each label of
 * -Dtap=Label1,Label2 and prints the screen again after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private PlaybackService service;
    private Activity activity;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences("velmerex_settings", 0).edit();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pref.")) {
                editor.putString(name.substring(5), System.getProperty(name));
            }
        }
        editor.commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        ComposeView view = (ComposeView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== screen\n" + view.dump());
        String taps = System.getProperty("tap", "");
        for (String label : taps.split(",")) {
            if (label.isEmpty()) {
                continue;
            }
            boolean clicked = view.click(label.trim());
            settle();
            System.out.println("== after tapping \"" + label.trim() + "\"" + (clicked ? "" : " (no such control)") + "\n" + view.dump());
        }
        controller.pause().stop().destroy();
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * Runs the main looper and waits for background loads. Like Android, it creates the playback
     * service once a controller binds to it, and like a user it allows a permission the app asks for.
     */
    private void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent asked = shadowOf(app).peekNextStartedService();
            if (service == null && asked != null && asked.getComponent() != null
                    && PlaybackService.class.getName().equals(asked.getComponent().getClassName())) {
                shadowOf(app).getNextStartedService();
                service = Robolectric.buildService(PlaybackService.class, asked).create().get();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
