/*
 * Collects the views of a refreshable list screen: a LinearLayout root, a back button, a list, a
 * swipe-refresh layout, a bottom bar and a title. bind finds them by id in a fixed order and
 * builds the binding only when all are present.
 */
package viewbinding2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class ImageButtonListBinding {
  public final LinearLayout root;
  public final LinearLayout bottomBar;
  public final ImageButton backButton;
  public final RecyclerView list;
  public final SwipeRefreshLayout refreshLayout;
  public final TextView titleText;

  /**
   * Parameter order is root, back, list, refresh, bar, title, which differs from the field order;
   * the second LinearLayout becomes bottomBar.
   */
  public ImageButtonListBinding(LinearLayout root, ImageButton b, RecyclerView r, SwipeRefreshLayout sr, LinearLayout l, TextView e) {
    this.root = root;
    backButton = b; list = r; refreshLayout = sr; bottomBar = l; titleText = e;
  }

  /** Binds the views of layout image_button_list; a missing view is reported by its name. */
  public static ImageButtonListBinding bind(View view) {
    // Each id is stored before its lookup. For example, if the list is found but
    // swipe_refresh_devices is not, id still names that refresh layout when the exception is
    // built.
    int id = R.id.btn_back;
    ImageButton back = ViewBindings.findChildViewById(view, id);
    if (back != null) {
      id = R.id.recycler_view_list;
      RecyclerView list = ViewBindings.findChildViewById(view, id);
      if (list != null) {
        id = R.id.swipe_refresh_devices;
        SwipeRefreshLayout refresh = ViewBindings.findChildViewById(view, id);
        if (refresh != null) {
          id = R.id.bottom_bar;
          LinearLayout bar = ViewBindings.findChildViewById(view, id);
          if (bar != null) {
            id = R.id.text_toolbar_title;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title != null) {
              // Casting the root throws ClassCastException if it is not a LinearLayout.
              return new ImageButtonListBinding((LinearLayout) view, back, list, refresh, bar, title);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
