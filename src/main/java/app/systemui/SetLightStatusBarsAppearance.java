/*
 * Turns on appearance bit 8 only, passing 8 as both value and mask.
 */
package app.systemui;

import android.view.WindowInsetsController;

public final class SetLightStatusBarsAppearance {
    public static void apply(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }
}
