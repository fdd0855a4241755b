package unnamed;

import org.velmerex.app.R;

import java.util.List;

/** The theme choices; key is the value saved as theme_mode, label its name in the theme dialog. */
public enum ThemeMode {
    System("system", R.string.theme_system),
    Light("light", R.string.theme_light),
    Dark("dark", R.string.theme_dark);

    public static final List<ThemeMode> entries = List.of(values());
    public final String key;
    public final int label;

    ThemeMode(String key, int label) {
        this.key = key;
        this.label = label;
    }
}
