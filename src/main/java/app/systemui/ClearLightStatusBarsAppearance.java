/*
 * Clears system-bar appearance bit 8 by passing appearance 0 with mask 8.
 */
package app.systemui;

import android.view.WindowInsetsController;

public final class ClearLightStatusBarsAppearance {
    public static void apply(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }
}
