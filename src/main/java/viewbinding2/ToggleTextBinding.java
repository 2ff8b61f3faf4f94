/*
 * Binds an already inflated row with a toggle and two text views. Lookups go toggle first, then
 * the two texts, and the first missing one is reported by name.
 */
package viewbinding2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class ToggleTextBinding {
  public final ToggleButton toggle;
  public final TextView first;
  public final TextView second;

  public ToggleTextBinding(RelativeLayout r, ToggleButton t, TextView f, TextView s) {
    toggle = t; first = f; second = s;
  }

  /** Binds an inflated item_toggle_text; a missing view throws NullPointerException naming its id. */
  public static ToggleTextBinding bind(View view) {
    int id = R.id.toggle_follow;
    ToggleButton toggle = ViewBindings.findChildViewById(view, id);
    if (toggle != null) {
      id = R.id.text_follow_name;
      TextView first = ViewBindings.findChildViewById(view, id);
      if (first != null) {
        id = R.id.text_follow_label;
        TextView second = ViewBindings.findChildViewById(view, id);
        if (second != null) {
          // The root must be a RelativeLayout or this cast throws ClassCastException; the binding
          // itself keeps no root reference.
          return new ToggleTextBinding((RelativeLayout) view, toggle, first, second);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
