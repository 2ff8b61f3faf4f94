package viewbinding2;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageListBinding {
  public final LinearLayout bottomBar;
  public final ImageButton backButton;
  public final RecyclerView list;
  public final TextView titleText;

  /**
   * The bottom bar is passed fourth, after the list, rather than in field order.
   */
  public ImageListBinding(LinearLayout root, ImageButton b, RecyclerView r, LinearLayout l, TextView t) {
    backButton = b; list = r; bottomBar = l; titleText = t;
  }
}
