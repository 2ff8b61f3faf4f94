package viewbinding2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a layout and two texts as passed, with no null checks.
 */
public final class LinearTwoTextBinding {
  public final LinearLayout layout;
  public final TextView primary;
  public final TextView secondary;

  public LinearTwoTextBinding(LinearLayout l, TextView p, TextView s) {
    layout = l; primary = p; secondary = s;
  }
}
