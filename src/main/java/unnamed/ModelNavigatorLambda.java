package unnamed;

import kotlin.jvm.functions.Function1;

/** An archive item's play action: plays it in Archive mode and returns to the player. */
public final class ModelNavigatorLambda implements Function1 {
    public final PlayerScreenModel model;
    public final ScreenNavigator navigator;

    public ModelNavigatorLambda(PlayerScreenModel model, ScreenNavigator navigator, byte tag) {
        this.model = model;
        this.navigator = navigator;
    }

    @Override
    public Object invoke(Object item) {
        if (item instanceof ArchiveItem) {
            ArchiveItem archive = (ArchiveItem) item;
            model.player.playArchive(archive.url, archive.title);
            navigator.popBackStack();
        }
        return kotlin.Unit.INSTANCE;
    }
}
