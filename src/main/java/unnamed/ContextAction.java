/*
 * Runs one of two system screens picked by tag and provides start(), the launcher that
 * ContextCallback also uses.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import kotlin.jvm.functions.Function0;

import org.velmerex.app.R;

/** 0 shares the app's name as text; 1 opens the app's page in the system settings. */
public final class ContextAction implements Function0 {
    public final Context context;
    public final byte tag;

    public ContextAction(Context context, byte tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    public Object invoke() {
        if (tag == 0) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            // The chooser has no title and lets the user pick which app receives the text.
            start(context, Intent.createChooser(send, null));
        } else {
            // Any tag other than 0 lands here, not only 1.
            start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null)));
        }
        return kotlin.Unit.INSTANCE;
    }

    static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. From an activity, the new screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
