/*
 * Sets system-bar appearance bit 16 by passing 16 as both appearance and mask.
 */
package app.systemui;

import android.view.WindowInsetsController;

public final class SetLightNavBarsAppearance {
    public static void apply(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }
}
