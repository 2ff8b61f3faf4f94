/*
 * Extends the V23 controller with navigation-bar lightness on visibility bit 16; enabling also
 * clears window flag 134217728 and adds the sign-bit flag, while disabling clears bit 16 only.
 */
package app.systemui;

import android.view.Window;

public final class SystemUiControllerV26 extends SystemUiControllerV23 {
   public SystemUiControllerV26(Window window, SystemUiCallbacks callbacks) {
      super(window, callbacks);
   }

   @Override
   public final void setLightNavigationBar(boolean light) {
      if (light) {
         this.window.clearFlags(134217728);
         this.window.addFlags(Integer.MIN_VALUE);
         this.showSystemUiFlags(16);
      } else {
         this.hideSystemUiFlags(16);
      }
   }
}
