package viewbinding2;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ImageButtonListBinding {
  public final LinearLayout bottomBar;
  public final ImageButton backButton;
  public final RecyclerView list;
  public final SwipeRefreshLayout refreshLayout;
  public final TextView emptyText;

  /**
   * Parameter order differs from field order: the bottom bar is the fifth argument, after the
   * refresh layout, not the first.
   */
  public ImageButtonListBinding(LinearLayout root, ImageButton b, RecyclerView r, SwipeRefreshLayout sr, LinearLayout l, TextView e) {
    backButton = b; list = r; refreshLayout = sr; bottomBar = l; emptyText = e;
  }
}
