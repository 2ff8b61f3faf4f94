/*
 * Applies appearance 0 under mask 0 through the window insets controller; the mask decides which
 * bits change.
 */
package app.systemui;

import android.view.WindowInsetsController;

public final class ClearSystemBarsAppearance {
    public static void apply(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 0);
    }
}
