/*
 * Adds no behavior; it only forwards context and parameters to ParameterizedView.
 */
package unnamed;

import android.content.Context;

public final class ArchiveView extends ParameterizedView {
    public ArchiveView(Context context, ViewParameters parameters) {
        super(context, parameters);
    }
}
