package unnamed;

import kotlin.jvm.functions.Function1;

/** The notification-permission result: live playback starts whatever the answer. */
public final class ModelCallback implements Function1 {
    public final PlayerScreenModel model;

    public ModelCallback(PlayerScreenModel model, byte tag) {
        this.model = model;
    }

    @Override
    public Object invoke(Object granted) {
        model.player.startLive();
        return kotlin.Unit.INSTANCE;
    }
}
