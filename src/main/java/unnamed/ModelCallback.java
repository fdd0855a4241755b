package unnamed;

/** The notification-permission result: live playback starts whatever the answer. */
public final class ModelCallback implements Function1Lambda {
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
