package viewbinding2;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameListBinding {
  public final LinearLayout bottomBar;
  public final ImageButton backButton;
  public final FrameLayout frame;
  public final RecyclerView list;
  public final TextView titleText;

  /**
   * The bottom bar is passed fifth, after the list, although it is declared as the first field.
   */
  public FrameListBinding(LinearLayout root, ImageButton b, FrameLayout f, RecyclerView r, LinearLayout l, TextView t) {
    backButton = b; frame = f; list = r; bottomBar = l; titleText = t;
  }
}
