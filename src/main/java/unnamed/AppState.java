package unnamed;

import android.content.Context;

/** Process-wide app state: the application context and the theme mode in use. */
public final class AppState {
    public static Context appContext;
    public static final StateHolder themeState = new MutableStateHolder(ThemeMode.System);
}
