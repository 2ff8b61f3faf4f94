/*
 * Inflates a block of six text views, attaches it to the parent right away, then looks up each
 * text view by id in a fixed order. A missing view stops the lookups and raises an exception with
 * its resource name. The binding keeps only the six text views.
 */
package viewbinding2;

import th.or.evtetix.tkread.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * No root field is kept; the inflated block is reachable only through the parent it was added to.
 */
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

  public static SixTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.layout_book_file_info, parent, false);
    // The view is always added, so parent must not be null, and the view stays in the parent even
    // when a lookup below fails.
    parent.addView(view);
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    // Any break leaves this block and reaches the throw, with id still set to the view that was
    // not found.
    find: {
      id = R.id.text_info_size_label;
      TextView label1 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label1 == null) break find;
      id = R.id.text_info_type_label;
      TextView label2 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label2 == null) break find;
      id = R.id.text_info_pages_label;
      TextView label3 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label3 == null) break find;
      id = R.id.text_info_size;
      TextView label4 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label4 == null) break find;
      id = R.id.text_info_type;
      TextView label5 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label5 == null) break find;
      id = R.id.text_info_pages;
      TextView label6 = (TextView) ViewBindings.findChildViewById(view, id);
      if (label6 == null) break find;
      LinearLayout root = (LinearLayout) view;
      return new SixTextBinding(label1, label2, label3, label4, label5, label6);
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
