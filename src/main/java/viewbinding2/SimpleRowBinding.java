/*
 * Inflates a screen whose LinearLayout root holds one content container, and requires that
 * container to be present.
 */
package viewbinding2;

import th.or.evtetix.tkread.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

public final class SimpleRowBinding {
  public final LinearLayout root;
  public final View content;

  public SimpleRowBinding(LinearLayout r, View c) { root = r; content = c; }

  public static SimpleRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // The parent only supplies LayoutParams; the view is not attached to it.
    View view = inflater.inflate(R.layout.fragment_category, parent, false);
    View content = ViewBindings.findChildViewById(view, R.id.category_content_container);
    if (content == null) {
      String resourceName = view.getResources().getResourceName(R.id.category_content_container);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    // A root that is not a LinearLayout throws ClassCastException.
    return new SimpleRowBinding((LinearLayout) view, content);
  }
}
