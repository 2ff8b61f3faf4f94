/*
 * Holds a row's LinearLayout root, its action button and its label as the constructor receives
 * them; getRoot hands back the layout.
 */
package viewbinding2;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ButtonTextBinding {
  public final LinearLayout layout;
  public final Button actionButton;
  public final TextView label;

  public ButtonTextBinding(LinearLayout l, Button b, TextView t) {
    layout = l; actionButton = b; label = t;
  }

  public LinearLayout getRoot() { return layout; }
}
