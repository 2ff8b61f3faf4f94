/*
 * Controls system bars on a window by editing its decor view's system UI visibility bits and
 * window flags. hideSystemBars and showSystemBars walk single-bit type values and set or clear
 * visibility bits per type through showSystemUiFlags and hideSystemUiFlags, which read the current
 * bits and change only the given ones.
 */
package app.systemui;

import android.view.View;
import android.view.Window;

import app.insets.SystemUiHelper;

public class SystemUiController extends SystemUiHelper {
   public final SystemUiCallbacks callbacks;
   public final Window window;

   public SystemUiController(Window window, SystemUiCallbacks callbacks) {
      this.window = window;
      this.callbacks = callbacks;
   }

   @Override
   public final void hideSystemBars() {
      // walk every single-bit insets type and handle those in the 519 mask
      for (int type = 1; type <= 512; type <<= 1) {
         // Type 1 sets visibility bit 4 and type 2 sets bit 2; showSystemBars clears the same
         // bits.
         if ((type & 519) != 0) {
            if (type != 1) {
               if (type != 2) {
                  if (type == 8) {
                     this.callbacks.ime.hide();
                  }
               } else {
                  this.showSystemUiFlags(2);
               }
            } else {
               this.showSystemUiFlags(4);
            }
         }
      }

   }

   @Override
   public final void useStickyImmersive() {
      this.window.getDecorView().setTag(356039078, 2);
      this.hideSystemUiFlags(2048);
      this.showSystemUiFlags(4096);
   }

   @Override
   public final void showSystemBars() {
      for (int type = 1; type <= 512; type <<= 1) {
         if ((type & 519) != 0) {
            if (type != 1) {
               if (type != 2) {
                  if (type == 8) {
                     this.callbacks.ime.show();
                  }
               } else {
                  this.hideSystemUiFlags(2);
               }
            } else {
               this.hideSystemUiFlags(4);
               // Showing type 1 also clears window flag 1024, on top of visibility bit 4.
               this.window.clearFlags(1024);
            }
         }
      }

   }

   public final void showSystemUiFlags(int flags) {
      View decorView = this.window.getDecorView();
      // Read-modify-write keeps the other bits: flags 4 on current 2 gives 6.
      decorView.setSystemUiVisibility(flags | decorView.getSystemUiVisibility());
   }

   public final void hideSystemUiFlags(int flags) {
      View decorView = this.window.getDecorView();
      // Clears only the given bits: flags 4 on current 6 leaves 2.
      decorView.setSystemUiVisibility(~flags & decorView.getSystemUiVisibility());
   }
}
