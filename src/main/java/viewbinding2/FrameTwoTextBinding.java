/*
 * Holds a FrameLayout container and two text views passed in by the caller; there is no root
 * getter, so callers read the container field.
 */
package viewbinding2;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class FrameTwoTextBinding {
  public final FrameLayout container;
  public final TextView primaryText;
  public final TextView secondaryText;

  public FrameTwoTextBinding(FrameLayout c, TextView p, TextView s) {
    container = c; primaryText = p; secondaryText = s;
  }
}
