package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class SixTextBinding {
  public final TextView label1;
  public final TextView label2;
  public final TextView label3;
  public final TextView label4;
  public final TextView label5;
  public final TextView label6;

  public SixTextBinding(TextView l1, TextView l2, TextView l3, TextView l4, TextView l5, TextView l6) {
    label1 = l1; label2 = l2; label3 = l3;
    label4 = l4; label5 = l5; label6 = l6;
  }

  /**
   * parent must be non-null here, because it is used for addView below.
   */
  public static SixTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(2131558539, parent, false);
    // Attached before the lookups, so a missing view leaves the inflated layout added to parent
    // when the exception is thrown.
    parent.addView(view);
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    // Stops at the first missing label; id then names it for the message below.
    find: {
      id = 2131362747;
      TextView label1 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label1 == null) break find;
      id = 2131362748;
      TextView label2 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label2 == null) break find;
      id = 2131362749;
      TextView label3 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label3 == null) break find;
      id = 2131362783;
      TextView label4 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label4 == null) break find;
      id = 2131362784;
      TextView label5 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label5 == null) break find;
      id = 2131362785;
      TextView label6 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label6 == null) break find;
      // The root must be a LinearLayout or this cast throws ClassCastException, even though the
      // binding keeps no root.
      LinearLayout root = (LinearLayout) view;
      return new SixTextBinding(label1, label2, label3, label4, label5, label6);
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
