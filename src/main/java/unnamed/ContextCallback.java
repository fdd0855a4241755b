/*
 * Opens a web link item's link through ContextAction.start, so a context that is not an activity
 * still gets a new task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.functions.Function1;

/** A web link item's action: opens its link in a browser. */
public final class ContextCallback implements Function1 {
    public final Context context;

    public ContextCallback(Context context, byte tag) {
        this.context = context;
    }

    @Override
    public Object invoke(Object item) {
        // Any other item is ignored, and the tag is not used.
        if (item instanceof WebLinkItem) {
            ContextAction.start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(((WebLinkItem) item).link)));
        }
        return kotlin.Unit.INSTANCE;
    }
}
