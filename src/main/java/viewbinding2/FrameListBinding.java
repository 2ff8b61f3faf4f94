/*
 * Collects the views of a screen with a LinearLayout root, a back button, a title, an overlay
 * frame, a list and a bottom bar. bind looks each child up by id in a fixed order and stops at the
 * first one that is missing. The result only holds the references it found.
 */
package viewbinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class FrameListBinding {
  public final LinearLayout bottomBar;
  public final ImageButton backButton;
  public final FrameLayout frame;
  public final RecyclerView list;
  public final TextView titleText;
  public final LinearLayout root;

  /**
   * Arguments arrive in a different order from the fields: the LinearLayout after the RecyclerView
   * is the bottom bar.
   */
  public FrameListBinding(LinearLayout root, ImageButton b, FrameLayout f, RecyclerView r, LinearLayout l, TextView t) {
    this.root = root; backButton = b; frame = f; list = r; bottomBar = l; titleText = t;
  }

  /** Binds an inflated frame_list; a missing view throws NullPointerException naming its id. */
  public static FrameListBinding bind(View view) {
    // id changes before each lookup, so a failed lookup leaves it at the missing view's id, and
    // later ids are never searched.
    int id = R.id.bottom_bar;
    LinearLayout bottomBar = ViewBindings.findChildViewById(view, id);
    if (bottomBar != null) {
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(view, id);
      if (backButton != null) {
        id = R.id.frame_content_overlay;
        FrameLayout frame = ViewBindings.findChildViewById(view, id);
        if (frame != null) {
          id = R.id.recycler_view_list;
          RecyclerView list = ViewBindings.findChildViewById(view, id);
          if (list != null) {
            id = R.id.text_toolbar_title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
              // The root is cast, not looked up; a root that is not a LinearLayout throws
              // ClassCastException instead.
              return new FrameListBinding((LinearLayout) view, backButton, frame, list, bottomBar, titleText);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
