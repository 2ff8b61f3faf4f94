/*
 * Inflates a list screen and collects its back button, list, bottom bar and title under a
 * LinearLayout root. Lookups run in a fixed order, and the first missing view ends the chain with
 * an exception naming it.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class ImageListBinding {
  public final LinearLayout bottomBar;
  public final ImageButton backButton;
  public final RecyclerView list;
  public final TextView titleText;
  public final LinearLayout root;

  public ImageListBinding(LinearLayout root, ImageButton b, RecyclerView r, LinearLayout l, TextView t) {
    this.root = root; backButton = b; list = r; bottomBar = l; titleText = t;
  }

  /** Inflates layout image_list with no parent; a missing view throws NullPointerException naming its id. */
  public static ImageListBinding inflate(LayoutInflater inflater) {
    // With a null parent, the inflated root's layout_ attributes get no LayoutParams from a
    // parent; whoever attaches the root supplies them.
    View view = inflater.inflate(R.layout.image_list, null, false);
    // id always holds the id of the latest lookup, so a null result leaves it pointing at the
    // missing view.
    int id = R.id.btn_back;
    ImageButton backButton = ViewBindings.findChildViewById(view, id);
    if (backButton != null) {
      id = R.id.recycler_view_list;
      RecyclerView list = ViewBindings.findChildViewById(view, id);
      if (list != null) {
        id = R.id.bottom_bar;
        LinearLayout bottomBar = ViewBindings.findChildViewById(view, id);
        if (bottomBar != null) {
          id = R.id.text_toolbar_title;
          TextView titleText = ViewBindings.findChildViewById(view, id);
          if (titleText != null) {
            // A root that is not a LinearLayout throws ClassCastException here.
            return new ImageListBinding((LinearLayout) view, backButton, list, bottomBar, titleText);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
