/*
 * Passes appearance 0 under mask 16, clearing that bit of the system-bar appearance.
 */
package app.systemui;

import android.view.WindowInsetsController;

public final class ClearLightNavBarsAppearance {
    public static void apply(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }
}
