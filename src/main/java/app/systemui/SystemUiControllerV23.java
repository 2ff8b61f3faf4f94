/*
 * Adds status-bar lightness control on top of SystemUiController, kept as decor view visibility
 * bit 8192.
 */
package app.systemui;

import android.view.View;
import android.view.Window;

public class SystemUiControllerV23 extends SystemUiController {
   public SystemUiControllerV23(Window window, SystemUiCallbacks callbacks) {
      super(window, callbacks);
   }

   @Override
   public final boolean isLightStatusBar() {
      View decorView = this.window.getDecorView();
      boolean light = false;
      if ((decorView.getSystemUiVisibility() & 8192) != 0) {
         light = true;
      }

      return light;
   }

   @Override
   public final void setLightStatusBar(boolean light) {
      // Enabling clears window flag 67108864 and adds the sign-bit flag before setting bit 8192;
      // disabling clears bit 8192 alone, leaving the window flags as set.
      if (light) {
         this.window.clearFlags(67108864);
         this.window.addFlags(Integer.MIN_VALUE);
         this.showSystemUiFlags(8192);
      } else {
         this.hideSystemUiFlags(8192);
      }
   }
}
