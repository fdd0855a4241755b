package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import kotlin.jvm.functions.Function0;

/**
 * The Play live / Stop live button: at the live edge it stops; otherwise it starts live playback,
 * first asking for the notification permission where the platform needs it.
 */
public final class PlayerActionLambda implements Function0 {
    public final PlayerScreenModel model;
    public final Context context;
    public final ManagedLauncher launcher;

    public PlayerActionLambda(PlayerScreenModel model, Context context, ManagedLauncher launcher, byte tag) {
        this.model = model;
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    public Object invoke() {
        PlaybackState state = (PlaybackState) model.uiState.getValue();
        if (state.mode == PlaybackMode.Live && (state.isPlaying || state.isReconnecting) && state.error == null) {
            model.player.stop();
        } else if (Build.VERSION.SDK_INT >= 33
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            model.player.startLive();
        }
        return kotlin.Unit.INSTANCE;
    }
}
