/*
 * Inflates a two-text row under a LinearLayout root, optionally adds it to a parent, then looks up
 * the primary and secondary text views by id.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class LinearTwoTextBinding {
  public final LinearLayout layout;
  public final TextView primary;
  public final TextView secondary;

  public LinearTwoTextBinding(LinearLayout l, TextView p, TextView s) {
    layout = l; primary = p; secondary = s;
  }

  public static LinearTwoTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root LayoutParams from that parent without attaching it.
    // Attachment is then done by hand, so parent must be non-null when attachToParent is true.
    View view = inflater.inflate(R.layout.item_linear_two_text, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    int id = R.id.text_primary;
    TextView primary = ViewBindings.findChildViewById(view, id);
    if (primary != null) {
      id = R.id.text_secondary;
      TextView secondary = ViewBindings.findChildViewById(view, id);
      if (secondary != null) {
        return new LinearTwoTextBinding((LinearLayout) view, primary, secondary);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
