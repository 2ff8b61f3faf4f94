/*
 * Holds a frame row's container, two images and a caption exactly as the constructor receives
 * them; with no inflate or bind method, the caller must find the views itself.
 */
package viewbinding2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class FrameImageBinding {
  public final FrameLayout container;
  public final ImageView leftImage;
  public final ImageView rightImage;
  public final TextView caption;

  public FrameImageBinding(FrameLayout c, ImageView l, ImageView r, TextView cap) {
    container = c; leftImage = l; rightImage = r; caption = cap;
  }

  /** The row's root view, the container. */
  public FrameLayout getRoot() {
    return container;
  }
}
