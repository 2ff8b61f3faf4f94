/*
 * Holds a FrameLayout root with a list and a swipe-refresh layout, all supplied by the caller
 * since nothing here inflates or binds; getRoot returns the frame.
 */
package viewbinding2;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FrameRecyclerRefreshBinding {
  public final FrameLayout container;
  public final RecyclerView list;
  public final SwipeRefreshLayout refreshLayout;

  public FrameRecyclerRefreshBinding(FrameLayout c, RecyclerView l, SwipeRefreshLayout r) {
    container = c; list = l; refreshLayout = r;
  }

  public FrameLayout getRoot() { return container; }
}
