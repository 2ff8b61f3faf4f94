package viewbinding2;

import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Holds a toggle and two text views as passed; nothing is checked here.
 */
public final class ToggleTextBinding {
  public final ToggleButton toggle;
  public final TextView first;
  public final TextView second;

  public ToggleTextBinding(RelativeLayout r, ToggleButton t, TextView f, TextView s) {
    toggle = t; first = f; second = s;
  }
}
