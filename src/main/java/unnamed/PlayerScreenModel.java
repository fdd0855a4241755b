package unnamed;

/** The model both screens share: the playback view model and its state. */
public final class PlayerScreenModel {
    public final StateHolder uiState;
    public final PlaybackViewModel player;

    public PlayerScreenModel(PlaybackViewModel player) {
        this.player = player;
        this.uiState = player.state;
    }
}
