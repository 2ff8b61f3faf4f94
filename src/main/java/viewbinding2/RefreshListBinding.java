package viewbinding2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListBinding {
  public final SwipeRefreshLayout refreshLayout;
  public final RecyclerView list;
  public final SwipeRefreshLayout secondRefreshLayout;

  /**
   * The order is outer refresh layout, list, then second refresh layout; swapping the two layouts
   * still compiles.
   */
  public RefreshListBinding(SwipeRefreshLayout o, RecyclerView l, SwipeRefreshLayout i) {
    refreshLayout = o; list = l; secondRefreshLayout = i;
  }
}
