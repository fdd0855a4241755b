package unnamed;

import android.content.Context;

public final class ArchiveView extends if1 {
    public ArchiveView(Context context, aj1 parameters) {
        super(context, parameters);
    }
}
