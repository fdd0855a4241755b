/*
 * Rejects a null window, then passes its layout attributes to WindowHelpers.adjustAttributes.
 */
package unnamed;

import android.view.Window;

public class WindowConfigurator extends WindowConfiguratorBase {
    @Override
    public void applyWindow(Window window) {
        window.getClass();
        WindowHelpers.adjustAttributes(window.getAttributes());
    }
}
