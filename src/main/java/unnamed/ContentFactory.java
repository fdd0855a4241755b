package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * The root content: the colour scheme for AppState.themeState (System follows the configuration)
 * around the navigation host with the player (start), archives and theme-dialog destinations.
 */
public final class ContentFactory implements Function2 {
    public final BaseActivity activity;

    public ContentFactory(BaseActivity activity, byte tag) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object composerParam, Object changed) {
        Composer composer = (Composer) composerParam;
        ThemeMode mode = (ThemeMode) MediaUtils.collectAsStateLifecycle(AppState.themeState, composer).getValue();
        boolean dark = mode == ThemeMode.Dark
                || mode == ThemeMode.System && (Boolean) new DarkModeDetector((byte) 6).invoke(activity.getResources());
        Object remembered = composer.rememberedValue();
        if (remembered == ComposerSentinel.EMPTY) {
            remembered = navigator();
            composer.updateRememberedValue(remembered);
        }
        ScreenNavigator navigator = (ScreenNavigator) remembered;
        SaveableStateHolder holder = SaveableStateHolder.remember(composer);
        LocalProviders.provide(new ProvidedLocal[]{ColorSchemes.localColorScheme.provides(dark ? ColorSchemes.dark() : ColorSchemes.light())},
                (c, ch) -> host(navigator, holder, (Composer) c), composer, 0);
        return kotlin.Unit.INSTANCE;
    }

    // The playback model lives in the activity's store, so it is made once per activity.
    private ScreenNavigator navigator() {
        PlayerScreenModel model = (PlayerScreenModel) activity.getViewModelStore().computeIfAbsent(PlayerScreenModel.class.getName(),
                key -> new PlayerScreenModel(new PlaybackViewModel(activity.getApplication())));
        ScreenNavigator navigator = new ScreenNavigator();
        navigator.addDestination("player", new ScreenContent(model, navigator, (byte) 0), false);
        navigator.addDestination("archives", new ScreenContent(model, navigator, (byte) 1), false);
        navigator.addDestination("theme", new ThemeDialog(navigator), true);
        navigator.navigate("player");
        return navigator;
    }

    // Shows the top screen entry in its own group, then the open dialogs.
    private static Object host(ScreenNavigator navigator, SaveableStateHolder holder, Composer composer) {
        NavEntry top = navigator.current();
        composer.startMovableGroup(0, top);
        MediaUtils.ProvideServices(top, holder, top.params, composer, 0);
        composer.end(false);
        AppUtils.Companion.dialogHost(navigator.dialogs, composer, 0);
        return kotlin.Unit.INSTANCE;
    }
}
