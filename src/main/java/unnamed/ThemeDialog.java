/*
 * Draws the dialog body using the context and typography read from the composer's locals. Each
 * row's lambda captures its own mode, so one tap persists the mode, applies it and closes the
 * dialog.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import org.velmerex.app.R;

/**
 * The theme destination's dialog: a title and one clickable row per ThemeMode. Picking a mode saves
 * it as theme_mode, applies it through AppState.themeState and closes the dialog.
 */
public final class ThemeDialog implements ComposableFunction4 {
    public final ScreenNavigator navigator;

    public ThemeDialog(ScreenNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public Object compose(Object scope, Object entry, Object composerParam, Object changed) {
        Composer composer = (Composer) composerParam;
        // Both values come from composition locals, so the dialog follows the host's current
        // context and typography.
        Context context = (Context) composer.consume(AndroidLocals.LOCAL_CONTEXT);
        TextStyles styles = (TextStyles) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY);
        Texts.text(context.getString(R.string.choose_theme), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, styles.titleLarge, composer, 0, 131070);
        // Rows follow the enum's declaration order: System, Light, Dark.
        for (ThemeMode mode : ThemeMode.entries) {
            Function0 pick = () -> select(context, mode);
            Texts.text(context.getString(mode.label), Semantics.clickable(EmptyModifier.INSTANCE, pick), 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, styles.bodyLarge, composer, 0, 131070);
        }
        return kotlin.Unit.INSTANCE;
    }

    private Object select(Context context, ThemeMode mode) {
        // apply() writes to disk asynchronously, while the state update below takes effect at
        // once.
        context.getSharedPreferences("velmerex_settings", 0).edit().putString("theme_mode", mode.key).apply();
        AppState.themeState.updateState(null, mode);
        // The dialog closes last, after the choice is already stored and applied.
        navigator.popBackStack();
        return kotlin.Unit.INSTANCE;
    }
}
