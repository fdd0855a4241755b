/*
 * Maps a tag to a ScreenNavigator call for the screen's argument-free buttons.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** Navigation actions: 0 goes back, 1 opens the archives, 2 opens the theme dialog. */
public final class NavigatorLambda implements Function0 {
    public final ScreenNavigator navigator;
    public final byte tag;

    public NavigatorLambda(ScreenNavigator navigator, byte tag) {
        this.navigator = navigator;
        this.tag = tag;
    }

    @Override
    public Object invoke() {
        if (tag == 0) {
            navigator.popBackStack();
        } else {
            // Every tag other than 0 and 1, not only 2, opens the theme dialog.
            navigator.navigate(tag == 1 ? "archives" : "theme");
        }
        return kotlin.Unit.INSTANCE;
    }
}
