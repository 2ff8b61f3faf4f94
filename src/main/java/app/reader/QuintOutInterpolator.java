/*
 * Maps progress x to (x - 1)^5 + 1, so 0 gives 0, 0.5 gives 0.96875 and 1 gives 1.
 */
package app.reader;

import android.view.animation.Interpolator;

import org.readium.r2.navigator.R2WebView;

public final class QuintOutInterpolator implements Interpolator {
   @Override
   public final float getInterpolation(float input) {
      int i = R2WebView.a0;
      input -= 1.0F;
      return input * input * input * input * input + 1.0F;
   }
}
